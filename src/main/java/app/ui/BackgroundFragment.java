/*
 * Lists the backgrounds of one category in a three-column grid, fetching them one page at a time,
 * and sets the tapped background as the editor's canvas. onCreate reads the category id from the
 * "cat_id" argument, and onCreateView starts loadPage with page 1 when a base URL is set.
 * BackgroundPageCallback appends each page to the shared items list. On the first page it also
 * builds a BackgroundAdapter. The adapter signals the end of the list to PageEndListener, which
 * raises page and calls loadPage again. A tap loads the full bitmap through Glide, hands it to
 * BlenderEditActivity, and trims the category fragment's back stack.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ybq.android.spinkit.SpinKitView;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.activity.BlenderEditActivity;
import com.ut.blendmyphotoeditor.model.background.BackgroundData;
import com.ut.blendmyphotoeditor.model.background.BackgroungMainPojo;
import com.ut.blendmyphotoeditor.view.IdStore;

import java.util.ArrayList;

import api.ApiClient;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundFragment extends Fragment {
    /**
     * Set only in onCreate from the "cat_id" argument, and sent with every page request.
     */
    int categoryId;

    RecyclerView recyclerView;

   /**
    * Static, so it reaches the fragment only through loadMoreListener. Its items list is the
    * fragment's own list, so pages appended there appear after notifyDataSetChanged.
    */
   public static class BackgroundAdapter extends RecyclerView.Adapter {

        public interface OnEndReachedListener {
            void onEndReached();
        }

        // store our data
        ArrayList items;
        Context context;
        IdStore idStore;

        private OnEndReachedListener loadMoreListener;
        // The last position that asked for the next page; it asks again only once the list grows.
        int endReportedAt = -1;

        public BackgroundAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items;

            idStore = new IdStore(context);
        }

        // called when the RecyclerView requires a new viewHolder
        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_background, viewGroup, false);
            return (new BackgroundViewHolder(v));
        }

        // called to bind values to the viewHolder at a given position
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BackgroundViewHolder) holder, position);
        }

        public void bindItem(BackgroundViewHolder holder, int position) {
            final BackgroundData data = (BackgroundData) items.get(position);

            for (final int id : idStore.getIds()) {
                if (data.getId() == id) {

                }
            }
            holder.title.setText(data.getTitle());
            Glide.with(context).load(data.getImage()).into(holder.thumbnail);
            // binding the last item asks for the next page
            if (position >= getItemCount() - 1 && position != endReportedAt) {
                // Example: with 20 items, binding position 19 sets endReportedAt to 19 and asks
                // once. Rebinding 19 while scrolling asks nothing, and only after the next page
                // grows the list does binding 39 ask again. A page with no items leaves the size
                // unchanged, so no further page is requested.
                endReportedAt = position;
                // Without a listener the position is still recorded, so a listener set later is
                // not called for this end until the list grows.
                if (loadMoreListener != null) {
                    loadMoreListener.onEndReached();
                }
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap requests the image again as a Bitmap into a CustomTarget, so the
                    // canvas changes only when that load finishes. A failed load changes nothing,
                    // because CustomTarget ignores failures by default.
                    Glide.with(context).asBitmap().load(data.getImage()).into(new CustomTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            applyBitmap((Bitmap) resource, transition);

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        private void applyBitmap(Bitmap resource, Transition transition) {
                            // Both paths do the same three steps: set the canvas, clear the
                            // activity's fragments, and trim the category back stack to its first
                            // entry. idMatched keeps the second path from running after an id in
                            // idStore matched. BackgroundCatFragment.getCurrent() must return a
                            // fragment attached to an activity for the trim to work.
                            boolean idMatched = false;
                            for (final int id : idStore.getIds()) {
                                if (data.getId() == id) {
                                    BlenderEditActivity.getInstance().setCanvasImage(resource);
                                    BlenderEditActivity.getInstance().clearFragments();
                                    BackgroundCatFragment.getCurrent().clearBackStack();
                                    idMatched = true;

                                }
                            }
                            if (!idMatched) {
                                BlenderEditActivity.getInstance().setCanvasImage(resource);
                                BlenderEditActivity.getInstance().clearFragments();
                                BackgroundCatFragment.getCurrent().clearBackStack();
                            }

                        }
                    });

                }
            });
        }

        public void setOnEndReachedListener(OnEndReachedListener loadMore) {
            this.loadMoreListener = loadMore;
        }

        // returns the size of the dataSet
        @Override
        public int getItemCount() {
            return items.size();
        }


        // define the viewHolder
        public class BackgroundViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView thumbnail;

            public BackgroundViewHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.img_background);
                title = (TextView) v.findViewById(R.id.txt_title);
            }

        }
    }

    /**
     * Page number for the next request. It starts at 1, and PageEndListener increments it before
     * each further load; a failed load takes it back.
     */
    int page = 1;
    ArrayList items;
    BackgroundAdapter adapter;
    SpinKitView spinKit;
    IdStore idStore;

    /**
     * The page parameter shadows the field; callers pass the field's current value, so the request
     * and the field agree.
     */
    public void loadPage(final int catId, final int page) {

        spinKit.setVisibility(View.VISIBLE);
        ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        Call<BackgroungMainPojo> call = apiService.getBackgrounds(catId, page);


        // The callback is static and receives the fragment and category id explicitly; it holds
        // the fragment until the call finishes.
        call.enqueue(new BackgroundPageCallback(this, catId));

    }
    void bindViews(View view){
        recyclerView = view.findViewById(R.id.recyclerview);
        spinKit = view.findViewById(R.id.spin_kit);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created with an arguments Bundle, as openCategoryFragment supplies;
        // getInt returns 0 if "cat_id" is absent.
        categoryId = args.getInt("cat_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the category screen's layout, which provides the same recyclerview and spin_kit
        // ids that bindViews looks up.
        View view = inflater.inflate(R.layout.fragment_background_cat, container, false);
        // Created before any load, because every callback appends to it and each adapter reads it.
        items = new ArrayList();
        idStore = new IdStore(getActivity());

        bindViews(view);


        if (MyApplications.getInstance().getBaseUrl() != null && !MyApplications.getInstance().getBaseUrl().equals("")) {
            loadPage(categoryId, page);
        }

        return view;
    }


   /**
    * One instance serves one loadPage call; the fragment's page and adapter fields are the state
    * shared across calls.
    */
   public static class BackgroundPageCallback implements Callback{



        final BackgroundFragment fragment;
       final int categoryId;
       BackgroundPageCallback(BackgroundFragment fragment,int categoryId){
           this.fragment=fragment;
           this.categoryId=categoryId;

       }

       @Override
       public void onFailure(Call call, Throwable t) {
           fragment.spinKit.setVisibility(View.GONE);
           Toast.makeText(fragment.spinKit.getContext(), "Backgrounds could not be loaded", Toast.LENGTH_SHORT).show();
           // The failed page is asked for again when the last item is next bound.
           if (fragment.adapter != null) {
               // Undoes the increment made by PageEndListener, so the retry asks for the same
               // page: if page 3 fails, page goes back to 2, and the next end-of-list bind raises
               // it to 3 again. With no adapter the first page failed, so page stays 1 and nothing
               // triggers a retry.
               fragment.page--;
               fragment.adapter.endReportedAt = -1;
           }
       }

       @Override
       public void onResponse(Call call, Response response) {

           fragment.spinKit.setVisibility(View.GONE);
           try {
               // A null body, or any error below, ends in the toast; pages are appended in the
               // order their responses arrive.
               fragment.items.addAll(((BackgroungMainPojo) response.body()).getData());
               // curPage is the page number the server reports. A later page with an existing
               // adapter only refreshes the grid, while page 1, or a response with no adapter yet,
               // gets a new grid and adapter over the same items list.
               if (fragment.adapter != null && ((BackgroungMainPojo) response.body()).getCurPage() > 1) {
                   fragment.adapter.notifyDataSetChanged();

               } else {
                   GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getActivity(), 3);
                   fragment.recyclerView.setLayoutManager(gridLayoutManager);
                   fragment.adapter = new BackgroundAdapter(fragment.getActivity(), fragment.items);
                   // The listener gets this callback only to reach the fragment and the category
                   // id.
                   fragment.adapter.setOnEndReachedListener(new PageEndListener(this));
                   fragment.recyclerView.setAdapter(fragment.adapter);

               }
           } catch (Exception e) {
               Toast.makeText(fragment.spinKit.getContext(), "Backgrounds could not be loaded", Toast.LENGTH_SHORT).show();
           }
       }
       static class PageEndListener implements BackgroundAdapter.OnEndReachedListener{
           final BackgroundPageCallback callback;
           PageEndListener(BackgroundPageCallback callback){
           this.callback=callback;
           }
           @Override
           public void onEndReached() {
               // Raising page before loadPage makes the field the number of the page in flight,
               // which onFailure relies on when it steps back.
               callback.fragment.page++;
               callback.fragment.loadPage(callback.categoryId, callback.fragment.page);
           }
       }
    }
}
