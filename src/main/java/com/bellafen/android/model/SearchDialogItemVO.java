/*
 * Holds one search dialog entry as eight text fields set one by one, of which term, description
 * and uri can be read back.
 */
package com.bellafen.android.model;

/**
 * One entry of the search dialog. Its uri is what opens when the entry is picked.
 */
public class SearchDialogItemVO {
    private String term;
    private String description;
    /**
     * The count is kept as text, so a value such as "12" stays a string and must be parsed before
     * any arithmetic.
     */
    private String count;
    private String image;
    private String link;
    private String type;
    /**
     * uri and url are separate fields, each with its own setter, so setting one leaves the other
     * as it was.
     */
    private String uri;
    private String url;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
