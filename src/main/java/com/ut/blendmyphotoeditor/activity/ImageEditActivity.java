/*
 * The editing screen takes BlenderEditActivity's static savedBitmap as its base picture and
 * fetches sticker categories from the sticker server into a horizontal list. Picking a category
 * opens StickerFragment in a back-stacked transaction. Stickers enter through addSticker, which is
 * public and reachable through the static getInstance, and become draggable, pinch-scalable
 * ImageViews inside canvasLayout. Saving renders all of canvasLayout, base and stickers, into one
 * bitmap, stores it through MediaStore or as a plain file depending on the API level, and passes
 * its uri to ShareImageActivity.
 */
package com.ut.blendmyphotoeditor.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.model.category.CatData;
import com.ut.blendmyphotoeditor.model.category.CatMainPojo;
import com.ut.blendmyphotoeditor.touch.TouchHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import api.ApiClient;
import api.ApiService;
import app.ui.StickerFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the blended capture, lets the user add stickers on it and saves the result.
 */
public class ImageEditActivity extends AppCompatActivity {
    /**
     * Overwritten by each onCreate, so it points at the latest instance created, which need not be
     * the one on screen.
     */
    static ImageEditActivity instance;
    RelativeLayout canvasLayout;
    RecyclerView categoryList;

    public static ImageEditActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        instance = this;
        canvasLayout = findViewById(R.id.edit_canvas);
        categoryList = findViewById(R.id.sticker_cat_list);
        ((ImageView) findViewById(R.id.edit_image)).setImageBitmap(BlenderEditActivity.savedBitmap);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerCategories();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void showStickerCategories() {
        // The list is made visible before any request is sent. With no sticker URL stored, it
        // appears empty and the method returns.
        categoryList.setVisibility(View.VISIBLE);
        String stickerUrl = MyApplications.getInstance().getStickerBaseUrl();
        // An empty URL must not reach ApiClient, because Retrofit throws on an empty base URL.
        if (stickerUrl == null || stickerUrl.equals("")) {
            return;
        }
        // Each tap sends a new request and, on success, installs a new adapter, so repeated taps
        // reload the categories.
        ApiClient.getStickerClient().create(ApiService.class).getCategories().enqueue(new Callback<CatMainPojo>() {
            @Override
            public void onResponse(Call<CatMainPojo> call, Response<CatMainPojo> response) {
                // An unsuccessful HTTP response arrives here with a null body and leaves the list
                // unchanged without any message. Only a transport failure reaches onFailure and
                // shows the toast.
                if (response.body() != null && response.body().getData() != null) {
                    categoryList.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    categoryList.setAdapter(new CategoryAdapter(ImageEditActivity.this, response.body().getData()));
                }
            }

            @Override
            public void onFailure(Call<CatMainPojo> call, Throwable t) {
                Toast.makeText(ImageEditActivity.this, "Stickers could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void openStickers(int categoryId) {
        // replace drops any sticker grid already in the container. addToBackStack records the
        // transaction so that onBackPressed can pop it, and opening another category pushes a
        // further entry.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sticker_container, StickerFragment.newInstance(categoryId))
                .addToBackStack("sticker")
                .commit();
    }

    /**
     * Puts the sticker in the middle of the picture; it can be dragged and scaled.
     */
    public void addSticker(Bitmap bitmap) {
        ImageView sticker = new ImageView(this);
        sticker.setImageBitmap(bitmap);
        // The view is sized to the bitmap in pixels, so a large sticker can extend past the
        // canvas. Scaling by TouchHelper happens around the view's pivot, which defaults to its
        // centre.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The callback is empty, so touching a sticker selects nothing; the listener only drags
        // and scales it.
        sticker.setOnTouchListener(new TouchHelper(new TouchHelper.TouchCallback() {
            @Override
            public void onTouched() {
            }
        }));
        canvasLayout.addView(sticker, params);
    }

    /**
     * Writes the picture with its stickers to Pictures/<app name>, then opens the share screen.
     */
    void save() {
        // The layout must already be measured, because createBitmap throws
        // IllegalArgumentException when the width or height is zero.
        Bitmap picture = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the layout captures the base image and every sticker with its translation and
        // scale, as they appear on screen, at the layout's pixel size.
        canvasLayout.draw(new Canvas(picture));
        String name = "Blend_" + System.currentTimeMillis() + ".png";
        String folder = Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_name);
        Uri uri;
        try {
            // From API 29 on, the picture is inserted as a MediaStore row under the relative
            // folder, since shared storage paths are not writable directly there. Older releases
            // write the file straight to external storage, which needs the storage permission.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
                // The column for when the picture was taken, given in milliseconds.
                values.put("datetaken", System.currentTimeMillis());
                // A null uri from insert makes openOutputStream throw, and the catch turns that
                // into the failure toast.
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                // The result of mkdirs is not checked. If the folder cannot be created,
                // FileOutputStream throws and the catch reports the failure.
                File dir = new File(Environment.getExternalStorageDirectory(), folder);
                dir.mkdirs();
                File file = new File(dir, name);
                try (OutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Keeping the saved bitmap in the shared static lets FullImageActivity show it without
        // decoding the file again.
        MyApplications.finalBitmap = picture;
        Intent intent = new Intent(this, ShareImageActivity.class);
        // Passed as a string under "uri_image": a content uri on API 29 and later, a file uri
        // before that.
        intent.putExtra("uri_image", uri.toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back works in three levels. An open sticker grid is popped and the category list hidden
        // along with it; otherwise a visible category list is hidden; only when neither is showing
        // does the screen close.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            categoryList.setVisibility(View.GONE);
        } else if (categoryList.getVisibility() == View.VISIBLE) {
            categoryList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The adapter is an inner class, not a static one, so a tap can call the enclosing screen's
     * openStickers with the category id.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
        Context context;
        List<CatData> items;

        CategoryAdapter(Context context, List<CatData> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_background_cat, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The listener is replaced on every bind and captures the item itself, so a tap always
            // opens the category now shown in this row.
            final CatData category = items.get(position);
            holder.title.setText(category.getCategoryName());
            Glide.with(context).load(category.getImage()).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStickers(category.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView title;

            Holder(View view) {
                super(view);
                // The rows reuse the background-category layout and its view ids.
                thumbnail = view.findViewById(R.id.img_background);
                title = view.findViewById(R.id.txt_name);
            }
        }
    }
}
