/*
 * Sends every request as a form POST to the base URL plus an action name. Replies are parsed in
 * two steps: the body into HttpResult, then its data into the caller's bean types.
 */
package com.braviro.teacher06.networkutil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts form requests to the backend through one shared AsyncHttpClient and turns the replies into
 * HttpResult and beans. The base URL is read from the system property teacher06.base_url.
 */
public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();
    // Numbers inside data keep their text, so "id": 5 becomes "5" in a String field, not "5.0".
    private static Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    public static String getBaseUrl() {
        return System.getProperty("teacher06.base_url", "https://m.school-app.example/api/");
    }

    public static void post(String actionID, Map<String, String> params, AsyncHttpResponseHandler handler) {
        // Each map entry becomes one form field; the handler receives the reply body as bytes,
        // ready for getHttpResult.
        client.post(getBaseUrl() + actionID, new RequestParams(params), handler);
    }

    public static HttpResult getHttpResult(byte[] responseBody) {
        // Decoded as UTF-8 whatever charset the reply declares.
        return gson.fromJson(new String(responseBody, Charset.forName("UTF-8")), HttpResult.class);
    }

    public static <T> T getResultBean(HttpResult result, Class<T> cla) {
        // data is turned back into a JSON tree and read as cla, so the Map that Gson made for an
        // object fills the bean's fields; null data gives null.
        return gson.fromJson(gson.toJsonTree(result.getData()), cla);
    }

    /**
     * An empty list when data is null or not an array.
     */
    public static <T> List<T> getResultBeans(HttpResult result, Class<T> cla) {
        List<T> list = new ArrayList<T>();
        if (result.getData() instanceof List) {
            // Each element is converted the same way as in getResultBean, so a null element adds
            // null to the list.
            for (Object o : (List<?>) result.getData()) {
                list.add(gson.fromJson(gson.toJsonTree(o), cla));
            }
        }
        return list;
    }
}
