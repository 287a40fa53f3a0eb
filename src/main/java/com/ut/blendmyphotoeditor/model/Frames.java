/*
 * Plain holder for two strings, images and font, and an int, sticker_images; it has no
 * constructor, so they stay null and zero until the setters run.
 */
package com.ut.blendmyphotoeditor.model;

public class Frames {
    String images,font;
    int sticker_images;


    public String getFont() {
        return font;
    }

    public String getImages() {
        return images;
    }

    public int getSticker_images() {
        return sticker_images;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setSticker_images(int sticker_images) {
        this.sticker_images = sticker_images;
    }
}
