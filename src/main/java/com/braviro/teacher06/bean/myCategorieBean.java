/*
 * Mutable holder grouping one top-level category with its children; unlike the parsed beans it has
 * setters, because the app fills it itself.
 */
package com.braviro.teacher06.bean;

import java.util.List;

/**
 * A top-level category with its child categories, built locally from the flat list.
 */
public class myCategorieBean {
    private String id;
    private String name;
    private List<CategorieBean> listChild;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CategorieBean> getListChild() {
        return listChild;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the passed list itself, so later changes to that list show here.
     */
    public void setListChild(List<CategorieBean> listChild) {
        this.listChild = listChild;
    }
}
