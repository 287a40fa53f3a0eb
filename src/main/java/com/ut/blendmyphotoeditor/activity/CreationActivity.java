/*
 * Lists the app's saved photos in a two-column grid, rescanning each time the screen resumes.
 * onResume runs a background task that rebuilds the shared PhotoRepository.photoPaths list. Below
 * API 29 the list holds file paths from the app's Pictures folder, and from API 29 it holds
 * MediaStore content URIs. The task's post step then builds the grid adapter over that list. The
 * static instance lets PreviewActivity call refreshAdapter after it removes an entry from the same
 * shared list, and a non-cancelable progress dialog covers the scan.
 */
package com.ut.blendmyphotoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BackgroundTask;
import app.ads.BannerAdView;
import app.ads.PhotoRepository;
import adapter.ImageGridAdapter;

import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class CreationActivity extends Activity {
    /**
     * Set in onCreate; PreviewActivity reaches this screen's grid through getInstance.
     */
    public static CreationActivity instance;
    ImageGridAdapter adapter;
    /**
     * Folder found by the last scan; null until a scan runs with external storage mounted.
     */
    File photoDir;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    TextView emptyText;

    public static CreationActivity getInstance() {
        return instance;
    }

    /**
     * Shows the empty message in place of the grid when the scan found no photos, and the grid
     * otherwise.
     */
    private void updateEmptyView() {
        if (PhotoRepository.photoPaths.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * PreviewActivity calls this after removing an entry from PhotoRepository.photoPaths. The
     * adapter is only assigned once a scan's post step has run.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        instance = this;
        this.recyclerView = findViewById(R.id.recycleview);
        this.emptyText = findViewById(R.id.txt);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please wait...");
        // The user cannot dismiss it, so it stays up until the scan's post step closes it.
        this.progressDialog.setCancelable(false);
        getWindow().setStatusBarColor(getColor(R.color.colorPrimaryDark));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreationActivity.this.onBackPressed();
            }
        });
        TextView tvBannerAdLoading = (TextView) findViewById(R.id.tvBannerAdLoading);
        LinearLayout adViewBannerContainer = (LinearLayout) findViewById(R.id.adViewBannerContainer);
        if (MyApplications.getInstance().isAdsEnabled()) {
            new BannerAdView(this, adViewBannerContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan repeats on every resume, so photos saved or deleted on other screens show up
        // when the user comes back.
        BackgroundTask scanTask = new BackgroundTask() {
            @Override
            public void doInBackground() {
                // A fresh list on each scan keeps paths from an earlier visit from piling up.
                PhotoRepository.photoPaths = new ArrayList<>();
                // The folder is Pictures/<app name> under external storage, and mkdirs creates it
                // on first use.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The toast is posted through runOnUiThread because this code runs inside the
                    // task's doInBackground step.
                    CreationActivity.this.runOnUiThread(() -> Toast.makeText(CreationActivity.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show());
                } else {
                    String extDir = String.valueOf(Environment.getExternalStorageDirectory());
                    String str = File.separator;
                    String gridDir = CreationActivity.this.getResources().getString(R.string.app_name);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(extDir);
                    sb2.append(str);
                    sb2.append(Environment.DIRECTORY_PICTURES);
                    sb2.append(str);
                    sb2.append(gridDir);
                    CreationActivity.this.photoDir = new File(sb2.toString());
                    CreationActivity.this.photoDir.mkdirs();
                }
                // If photoDir is still null or not a directory, photoPaths stays empty and the
                // grid shows the empty message.
                if (CreationActivity.this.photoDir != null && CreationActivity.this.photoDir.isDirectory()) {
                    int i = 0;
                    // Below API 29 the folder is read directly and absolute file paths are stored;
                    // the return skips the MediaStore query.
                    if (android.os.Build.VERSION.SDK_INT < 29) {
                        PhotoRepository.photoFiles = CreationActivity.this.photoDir.listFiles();

                        // newest files first
                        Arrays.sort(PhotoRepository.photoFiles, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                // A larger lastModified sorts first. For example, 200 against 100
                                // returns -1, so the file modified at 200 leads.
                                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                                    return -1;
                                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        while (i < PhotoRepository.photoFiles.length) {
                            PhotoRepository.photoPaths.add(PhotoRepository.photoFiles[i].getAbsolutePath());
                            i++;
                        }
                        return;
                    }
                    // From API 29 the folder's images are found through MediaStore by relative
                    // path instead of by listing files.
                    Uri photoCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String DATE_TAKEN = "datetaken";
                    StringBuilder sb3 = new StringBuilder();
                    // Wrapped in % so the LIKE matches any relative_path that contains
                    // Pictures/<app name>.
                    sb3.append("%");
                    sb3.append(Environment.DIRECTORY_PICTURES + File.separator + CreationActivity.this.getResources().getString(R.string.app_name));
                    sb3.append("%");
                    // The sort argument orders rows by datetaken ascending, oldest first, which is
                    // the reverse of the newest-first order used below API 29.
                    Cursor photoCursor = CreationActivity.this.getContentResolver().query(photoCollection, new String[]{BaseColumns._ID, DATE_TAKEN, MediaStore.Images.Media.TITLE, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.RELATIVE_PATH}, "relative_path like ? ", new String[]{sb3.toString()}, DATE_TAKEN);
                    int columnIndex = photoCursor.getColumnIndex(BaseColumns._ID);
                    photoCursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                    photoCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.RELATIVE_PATH);
                    while (photoCursor.moveToNext()) {
                        // Each row's _ID is appended to the images collection URI, giving a
                        // content URI ending in, for example, /images/media/42. That URI is stored
                        // in place of a file path.
                        Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoCursor.getString(columnIndex));
                        PhotoRepository.photoPaths.add(String.valueOf(photoUri));
                    }
                    photoCursor.close();
                }
            }

            @Override
            public void onPostExecute() {
                // Built only after the scan, so the adapter is given the list the scan has just
                // filled.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(CreationActivity.this, 2);
                CreationActivity.this.recyclerView.setLayoutManager(gridLayoutManager);
                CreationActivity.this.adapter = new ImageGridAdapter(CreationActivity.this, PhotoRepository.photoPaths);
                CreationActivity.this.recyclerView.setAdapter(CreationActivity.this.adapter);
                CreationActivity.this.progressDialog.dismiss();
                CreationActivity.this.updateEmptyView();
            }

            @Override
            public void onPreExecute() {
                CreationActivity.this.progressDialog.show();
            }
        };
        scanTask.execute();
    }
}
