/*
 * Gson maps the JSON keys id, category_name and image onto these fields, which only have getters.
 * A missing key leaves id at 0 or the matching string null.
 */
package com.ut.blendmyphotoeditor.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One background or sticker category as the content server lists it.
 */
public class CatData {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("image")
    @Expose
    private String image;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }
}
