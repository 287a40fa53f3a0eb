/*
 * Shows the stickers of one category in a four-column grid. On a tap, it adds the chosen sticker
 * to ImageEditActivity and goes back. newInstance stores the category id under "cat_id", onCreate
 * reads it, and onCreateView binds the views. On each resume, when a sticker base URL is set,
 * loadStickers fetches page 1 from the sticker client and replaces the list and adapter with the
 * result. StickerAdapter shows a progress bar over each thumbnail until Glide finishes, and loads
 * the full bitmap only when an item is tapped.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.ybq.android.spinkit.SpinKitView;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.activity.ImageEditActivity;
import com.ut.blendmyphotoeditor.model.background.BackgroundData;
import com.ut.blendmyphotoeditor.model.background.BackgroungMainPojo;

import java.util.ArrayList;

import api.ApiClient;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerFragment extends Fragment {


    RecyclerView recyclerView;
    /**
     * Replaced by a new four-column manager on each successful load.
     */
    GridLayoutManager layoutManager;
    private int categoryId;
    StickerAdapter adapter;

    ArrayList items;
    SpinKitView spinKit;

    /**
     * onCreate reads "cat_id" from the arguments Bundle set here, so the fragment needs those
     * arguments before it is created.
     */
    public static StickerFragment newInstance(int catId) {
        Bundle args = new Bundle();
        args.putInt("cat_id", catId);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        categoryId = args.getInt("cat_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment, container, false);

        recyclerView = view.findViewById(R.id.recyclerview);
        spinKit = view.findViewById(R.id.spin_kit);

        return view;
    }

    /**
     * Nothing in this class changes it, so every load asks for page 1.
     */
    int page = 1;


    @Override
    public void onResume() {
        // Runs on every resume, so returning to the fragment reloads the stickers. onCreateView
        // has already bound spinKit and recyclerView by this point.
        if (MyApplications.getInstance().getStickerBaseUrl() != null && !MyApplications.getInstance().getStickerBaseUrl().equals("")) {
            loadStickers(categoryId, page);
        }
        super.onResume();
    }

    public void loadStickers(final int catId, final int page) {

        // A new list per call, so a reload replaces the items instead of adding to them. The
        // previous adapter keeps its old list until a new adapter is set.
        items = new ArrayList();
        spinKit.setVisibility(View.VISIBLE);

        ApiService apiService =
                ApiClient.getStickerClient().create(ApiService.class);

        Call<BackgroungMainPojo> call = apiService.getStickers(catId, page);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                spinKit.setVisibility(View.GONE);
                try {
                    // A null body throws here and lands in the catch, which shows the same message
                    // as a failed request.
                    items.addAll(((BackgroungMainPojo) response.body()).getData());

                    layoutManager = new GridLayoutManager(getActivity(), 4);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new StickerFragment.StickerAdapter(getActivity(), items);
                    recyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(spinKit.getContext(), "Stickers could not be loaded", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                spinKit.setVisibility(View.GONE);
                Toast.makeText(spinKit.getContext(), "Stickers could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Static, with no link back to the fragment; a tap reaches ImageEditActivity through its
     * static getInstance.
     */
    public static class StickerAdapter extends RecyclerView.Adapter {

        // store our data
        ArrayList items;
        Context context;

        // constructor
        public StickerAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items;
        }

        // called when the RecyclerView requires a new viewHolder
        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.sticker_adapter, viewGroup, false);
            return (new StickerViewHolder(v));
        }

        // called to bind values to the viewHolder at a given position
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((StickerViewHolder) holder, position);
        }

        public void bindItem(final StickerViewHolder holder, final int position) {
            final BackgroundData data = (BackgroundData) items.get(position);

            // Shown again on every bind, because a recycled holder may carry the bar hidden by the
            // previous item's load.
            holder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(context).load(data.getImage()).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide go on to put the image, or its error drawable,
                    // into holder.image; the listener only hides the bar.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.image);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap requests the image again as a Bitmap; the sticker is added only when
                    // that load completes, and a failed load does nothing.
                    Glide.with(context).asBitmap().load(data.getImage()).into(new CustomTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            applyBitmap((Bitmap) resource, transition);

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        private void applyBitmap(Bitmap resource, Transition transition) {
                            // The sticker is added first, then the activity's onBackPressed runs
                            // as if back had been pressed.
                            ImageEditActivity.getInstance().addSticker(resource);
                            ImageEditActivity.getInstance().onBackPressed();

                        }
                    });

                }
            });
        }

        // returns the size of the dataSet
        @Override
        public int getItemCount() {
            return items.size();
        }


        // define the viewHolder
        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ProgressBar progressBar;

            public StickerViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.img);
                progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            }
        }
    }
}
