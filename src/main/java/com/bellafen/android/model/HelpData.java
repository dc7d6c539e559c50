/*
 * Holds one help entry as ten strings and is Parcelable, so entries can be passed between help
 * screens. Every field, including the isFAQ flag, is a string, so callers compare text values
 * rather than booleans. writeToParcel and the Parcel constructor list the fields in the same
 * order, and that order alone ties the written data back to the right fields.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One help topic or question. isFAQ is "0" for a subtopic and "1" for a question; the call-us
 * item added after the server's entries carries the phone in description and the email in link.
 */
public class HelpData implements Parcelable {
    private String id;
    private String title;
    private String answer;
    private String imageUrl;
    private String link;
    /**
     * Settable and parcelled, but it has no getter, so it is not read back through this class.
     */
    private String parentId;
    private String type;
    private String description;
    private String linkText;
    private String isFAQ;

    public HelpData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getIsFAQ() {
        return isFAQ;
    }

    public void setIsFAQ(String isFAQ) {
        this.isFAQ = isFAQ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten strings are written in a fixed order, and the Parcel constructor reads them back in
        // the same order. Inserting or moving a field means changing both methods at the same
        // place. Otherwise every later field shifts by one; for example, description would end up
        // in type.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.answer);
        dest.writeString(this.imageUrl);
        dest.writeString(this.link);
        dest.writeString(this.parentId);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeString(this.linkText);
        dest.writeString(this.isFAQ);
    }

    protected HelpData(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.answer = in.readString();
        this.imageUrl = in.readString();
        this.link = in.readString();
        this.parentId = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.linkText = in.readString();
        this.isFAQ = in.readString();
    }

    /**
     * The framework finds this creator by its name to rebuild HelpData from a parcel; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<HelpData> CREATOR = new Parcelable.Creator<HelpData>() {
        @Override
        public HelpData createFromParcel(Parcel source) {
            return new HelpData(source);
        }

        @Override
        public HelpData[] newArray(int size) {
            return new HelpData[size];
        }
    };
}
