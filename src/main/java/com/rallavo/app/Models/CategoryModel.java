package com.rallavo.app.Models;

/**
 * A category: the name shown and the value sent to the server.
 */
public class CategoryModel {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
