/*
 * Read-only holder for one recommended home section; its lessons reuse CourseBean.
 */
package com.braviro.teacher06.bean;

import java.util.List;

/**
 * A recommended section of the home page with its lessons.
 */
public class RecommendsBean {
    /**
     * A string here, while BannerBean's recommends_id is an int, so matching the two needs a
     * conversion.
     */
    private String id;
    private String name;
    private List<CourseBean> lessons;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CourseBean> getLessons() {
        return lessons;
    }
}
