/*
 * Holder for one category node as the server sends it; ids stay strings and the list is flat, with
 * pid linking a child to its parent.
 */
package com.braviro.teacher06.bean;

import java.util.List;

/**
 * A category (pid "0" is top level) or, from the teachers endpoint, a teacher.
 */
public class CategorieBean {
    private String id;
    private String pid;
    private String name;
    /**
     * Nested entries of the same type, as the reply carries them.
     */
    private List<CategorieBean> lessons;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public List<CategorieBean> getLessons() {
        return lessons;
    }

    /**
     * The only setter, so name is the one field code can change after parsing.
     */
    public void setName(String name) {
        this.name = name;
    }
}
