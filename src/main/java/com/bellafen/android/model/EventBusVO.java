/*
 * Pairs a string tag with a payload of any type, both set in the constructor and replaceable
 * through setters. Because the payload is an Object, readers must cast it themselves.
 */
package com.bellafen.android.model;

public class EventBusVO {

    String Tag;
    Object data;

    public EventBusVO(String tag, Object data) {
        this.Tag = tag;
        this.data = data;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
