/*
 * Decodes the image from the intent's data uri, runs SubjectSegmenter.cutOut on it synchronously
 * during onCreate, and shows the result. Done hands the cut-out bitmap to SaveCutOutTask; Back
 * closes the screen without saving. showProgress and onSaveFailed work as a pair: the second
 * dismisses the dialog the first created.
 */
package com.ut.blendmyphotoeditor.firebaseMlKit.vision;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.blendmyphotoeditor.R;

import java.io.InputStream;

import segmentation.SubjectSegmenter;

/**
 * Cuts the subject out of the image in the intent's data and, on Done, saves it through
 * SaveCutOutTask.
 */
public class CutOutActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    Bitmap cutOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_out);
        // A missing data uri, or any exception thrown while decoding or segmenting, lands in the
        // catch and closes the screen with a toast.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            cutOut = SubjectSegmenter.cutOut(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            Toast.makeText(this, "Cannot open this image", Toast.LENGTH_SHORT).show();
            finish();
            // finish does not end onCreate, so this return keeps the views below from being wired
            // to a missing cut-out.
            return;
        }
        ((ImageView) findViewById(R.id.cutout_image)).setImageBitmap(cutOut);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveCutOutTask(CutOutActivity.this).execute(cutOut);
            }
        });
    }

    public void showProgress(Activity activity) {
        // Each call creates a new dialog and overwrites the field, so onSaveFailed can only
        // dismiss the latest one.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void onSaveFailed(Exception e) {
        // onSaveFailed must come after showProgress, because progressDialog is only assigned
        // there; called first, this line throws a NullPointerException.
        progressDialog.dismiss();
        Toast.makeText(this, "Save failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
