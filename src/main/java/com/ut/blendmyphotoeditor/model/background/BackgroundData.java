/*
 * Gson fills these private fields from the JSON keys given in SerializedName, and there are no
 * setters. A key missing from the response leaves id at 0 and the strings null.
 */
package com.ut.blendmyphotoeditor.model.background;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One background or sticker image as the content server lists it.
 */
public class BackgroundData {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
