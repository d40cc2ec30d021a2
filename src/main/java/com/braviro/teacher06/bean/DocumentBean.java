/*
 * Serializable holder for one document attached to a course, carried inside CourseBean.documents.
 */
package com.braviro.teacher06.bean;

import java.io.Serializable;

/**
 * A course document: path is its download URL, price a numeric string, is_buy 1 when bought.
 */
public class DocumentBean implements Serializable {
    private String name;
    /**
     * A display string; nothing here converts it to a number.
     */
    private String size;
    private String path;
    private String price;
    private int is_buy;

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getPrice() {
        return price;
    }

    public int getIs_buy() {
        return is_buy;
    }
}
