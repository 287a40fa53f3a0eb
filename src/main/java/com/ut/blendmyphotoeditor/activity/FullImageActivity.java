/*
 * Displays the bitmap held in the shared static MyApplications.finalBitmap. ImageEditActivity sets
 * that field when it saves, so this screen shows the picture saved last.
 */
package com.ut.blendmyphotoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;

/**
 * Shows the saved picture full screen; a tap closes it.
 */
public class FullImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ImageView image = findViewById(R.id.full_image);
        // If nothing has set finalBitmap yet, the view is given null and shows no image.
        image.setImageBitmap(MyApplications.finalBitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
