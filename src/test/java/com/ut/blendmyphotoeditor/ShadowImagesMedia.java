/*
 * Replaces MediaStore.Images.Media.getBitmap in Robolectric so tests get a real bitmap decoded
 * from the bytes the content resolver holds for the uri.
 */
package com.ut.blendmyphotoeditor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/** Makes MediaStore.Images.Media.getBitmap decode the uri's content, as the platform does. */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed even if decoding fails; bytes that are not an image decode to null,
        // which is returned as is.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
