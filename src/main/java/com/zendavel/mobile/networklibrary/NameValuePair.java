package com.zendavel.mobile.networklibrary;

/**
 * One form parameter of a request body (see BaseAbstractApiModel.addParams).
 */
public class NameValuePair {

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
