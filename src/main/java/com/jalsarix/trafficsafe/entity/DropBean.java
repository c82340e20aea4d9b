/*
 * Immutable pair set once in the constructor, with no setters; either part is null if null was
 * passed.
 */
package com.jalsarix.trafficsafe.entity;

/**
 * 下拉筛选项：显示名和id
 */
public class DropBean {
    private String name;
    private String id;

    public DropBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
