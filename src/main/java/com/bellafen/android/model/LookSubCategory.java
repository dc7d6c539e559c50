/*
 * Models one node in a tree of look categories, mapped from JSON with Gson and passed between
 * Android components as a Parcelable. Each node has an id, its parent's id, a title, description,
 * intent, position, attribute and gallery lists, a favourite marker kept as text, and child nodes
 * of the same type. One parcel write therefore sends a whole subtree. JSON keys come from the
 * SerializedName annotations, while parcelling follows the order in writeToParcel, which differs
 * from the order the fields are declared in.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LookSubCategory extends BaseVO implements Parcelable
{
    /**
     * Expose only matters when the Gson instance is built to skip unannotated fields;
     * SerializedName maps the snake_case JSON key to this field.
     */
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "parent_id")
    private String parentId;
    @Expose
    @SerializedName(value = "title")
    private String title;
    @Expose
    @SerializedName(value = "description")
    private String description;
    @Expose
    @SerializedName(value = "intent")
    private String intent;
    @Expose
    @SerializedName(value = "position")
    private String position;
    /**
     * Null until set; a JSON object without this key leaves it null.
     */
    @Expose
    @SerializedName(value = "attributes")
    private List<LooksAttributes> attributes = null;
    @Expose
    @SerializedName(value = "gallery_images")
    private List<LooksGallery> galleryImages = null;
    /**
     * Holds nested nodes of the same type, which makes the category data a tree of any depth.
     */
    @Expose
    @SerializedName(value = "children")
    private List<LookSubCategory> children = null;
    /**
     * Kept as the String received; nothing here converts it to a boolean.
     */
    @Expose
    @SerializedName(value = "is_favourited")
    private String isFavourited;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getIntent()
    {
        return intent;
    }

    public void setIntent(String intent)
    {
        this.intent = intent;
    }

    public String getPosition()
    {
        return position;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public List<LooksAttributes> getAttributes()
    {
        return attributes;
    }

    public void setAttributes(List<LooksAttributes> attributes)
    {
        this.attributes = attributes;
    }

    public List<LooksGallery> getGalleryImages()
    {
        return galleryImages;
    }

    public void setGalleryImages(List<LooksGallery> galleryImages)
    {
        this.galleryImages = galleryImages;
    }

    public List<LookSubCategory> getChildren()
    {
        return children;
    }

    public void setChildren(List<LookSubCategory> children)
    {
        this.children = children;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads six strings, three lists, then isFavourited. This must match the order in
     * writeToParcel.
     */
    protected LookSubCategory(Parcel in)
    {
        this.id = in.readString();
        this.title = in.readString();
        this.intent = in.readString();
        this.position = in.readString();
        this.parentId = in.readString();
        this.description = in.readString();
        this.attributes = in.createTypedArrayList(LooksAttributes.CREATOR);
        this.galleryImages = in.createTypedArrayList(LooksGallery.CREATOR);
        // Rebuilds the nested nodes recursively through this class's own CREATOR, so each child
        // restores its own children in turn.
        this.children = in.createTypedArrayList(LookSubCategory.CREATOR);
        this.isFavourited = in.readString();
    }

    public static final Creator<LookSubCategory> CREATOR = new Creator<LookSubCategory>()
    {
        @Override
        public LookSubCategory createFromParcel(Parcel source)
        {
            return new LookSubCategory(source);
        }

        @Override
        public LookSubCategory[] newArray(int size)
        {
            return new LookSubCategory[size];
        }
    };

    public String getIsFavourited()
    {
        return isFavourited;
    }

    public void setIsFavourited(String isFavourited)
    {
        this.isFavourited = isFavourited;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes id, title, intent, position, parentId and description in this order, not in
        // declaration order.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.intent);
        dest.writeString(this.position);
        dest.writeString(this.parentId);
        dest.writeString(this.description);
        dest.writeTypedList(this.attributes);
        dest.writeTypedList(this.galleryImages);
        // Calls each child's writeToParcel in turn, so the parcel grows with the total number of
        // nodes in the subtree.
        dest.writeTypedList(this.children);
        dest.writeString(this.isFavourited);
    }
}
