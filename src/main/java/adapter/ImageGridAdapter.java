/*
 * Binds each stored picture path to a grid cell. Glide loads the image from the path, and a tap
 * starts PreviewActivity with that path and its list index, so the preview can open at the same
 * picture. The adapter reads the list it was given on every bind and count, so changes to that
 * list show only after the adapter is notified.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.activity.PreviewActivity;

import java.util.ArrayList;

/**
 * Grid of the saved pictures; a tap opens PreviewActivity at that picture.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {
    Context context;
    /**
     * Held by reference and not copied, so getItemCount and every bind read the caller's list as
     * it is now.
     */
    ArrayList<String> paths;

    public ImageGridAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        Glide.with(context).load(paths.get(position)).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PreviewActivity.class);
                // The receiving screen must read these two extras under the same keys, "filepath"
                // and "position".
                intent.putExtra("filepath", paths.get(position));
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.grid_image);
        }
    }
}
