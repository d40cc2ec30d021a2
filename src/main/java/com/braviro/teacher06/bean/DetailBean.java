/*
 * Serializable holder for one block of course text, carried inside CourseBean.details.
 */
package com.braviro.teacher06.bean;

import java.io.Serializable;

/**
 * One course detail text: entry 0 is "study together", 1 the teacher, 2 the course detail.
 */
public class DetailBean implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
