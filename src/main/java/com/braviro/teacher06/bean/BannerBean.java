/*
 * Data holder for one home banner, filled from the server reply; getters only, no logic.
 */
package com.braviro.teacher06.bean;

/**
 * A home-page banner: type 1 opens url as a web page, type 2 opens the recommend list
 * recommends_id / recommends_name.
 */
public class BannerBean {
    private String image;
    private String url;
    private int type;
    /**
     * Read for type 2 banners only, together with recommends_name.
     */
    private int recommends_id;
    private String recommends_name;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getRecommends_id() {
        return recommends_id;
    }

    public String getRecommends_name() {
        return recommends_name;
    }
}
