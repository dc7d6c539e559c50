package com.bellafen.android.model;

/**
 * One salon tag (amenity) from the salon list response; name holds the tag's phrase.
 */
public class AmenityVO {
    private String id;
    private String name;
    private String description;

    public AmenityVO() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
