package com.ut.blendmyphotoeditor.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageResizer {

    /**
     * Decodes srcPath, scales it to width keeping the aspect ratio and writes it to destPath as a
     * PNG.
     */
    public static void resize(String srcPath, String destPath, int width) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(srcPath);
        if (source == null) {
            throw new IOException("Cannot decode " + srcPath);
        }
        int height = Math.max(1, Math.round((float) source.getHeight() * width / source.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
