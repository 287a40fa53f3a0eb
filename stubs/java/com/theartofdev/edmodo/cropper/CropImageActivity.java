// Stand-in for the image-cropper library's crop screen: crops the centred largest region of the
// requested aspect ratio, scales it to the requested size, writes a PNG to the cache and returns
// its URI (result code 204 with the error when it fails).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike the library's crop screen, which lets the user move and resize the crop window, this one
 * crops at once and shows nothing.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent result = new Intent();
        try (InputStream stream = getContentResolver().openInputStream(in.getData())) {
            Bitmap source = BitmapFactory.decodeStream(stream);
            if (source == null) {
                throw new IOException("Cannot decode " + in.getData());
            }
            int ratioX = in.getIntExtra("aspect_x", source.getWidth());
            int ratioY = in.getIntExtra("aspect_y", source.getHeight());
            int width = source.getWidth();
            int height = width * ratioY / ratioX;
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = height * ratioX / ratioY;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, in.getIntExtra("width", width),
                    in.getIntExtra("height", height), true);
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.setData(Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra("error", e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
