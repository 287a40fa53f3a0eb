/*
 * Fetches background categories from the server, shows them in a three-column grid, and opens a
 * BackgroundFragment for the category tapped. onCreateView binds the views, records the instance
 * in a static field and, when the application has a non-empty base URL, starts loadCategories. The
 * Retrofit callback fills the list and attaches a CategoryAdapter. A tap in that adapter calls
 * openCategoryFragment with the category id and sets the activity title to the category name.
 * BackgroundFragment later calls getCurrent().clearBackStack() after a background is picked, so
 * currentInstance must point at a fragment that is still attached to an activity.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.ut.blendmyphotoeditor.MyApplications;
import com.ut.blendmyphotoeditor.R;
import com.ut.blendmyphotoeditor.activity.BlenderEditActivity;
import com.ut.blendmyphotoeditor.model.category.CatData;
import com.ut.blendmyphotoeditor.model.category.CatMainPojo;

import java.util.ArrayList;

import api.ApiClient;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundCatFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Holds CatData objects. It is created anew on each loadCategories call and shared with the
     * adapter, which reads it by position.
     */
    ArrayList categories;
    CategoryAdapter adapter;
    SpinKitView spinKit;
    /**
     * Assigned in onCreateView to the latest instance whose view was created; nothing here clears
     * it.
     */
    public static BackgroundCatFragment currentInstance;


    /**
     * Both views must be bound before loadCategories runs, because it and its callback use spinKit
     * and recyclerView.
     */
    void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        spinKit = view.findViewById(R.id.spin_kit);
    }

    public static BackgroundCatFragment getCurrent() {
        return currentInstance;
    }

    /**
     * The fragment is tagged and named on the back stack by its class name, and catId is passed
     * under "cat_id", the key BackgroundFragment reads in onCreate.
     */
    public void openCategoryFragment(Fragment fragment, int catId) {
        Bundle args = new Bundle();
        args.putInt("cat_id", catId);
        String backStateName = fragment.getClass().getName();

        fragment.setArguments(args);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // With flags 0, popBackStackImmediate pops down to the newest entry named backStateName,
        // leaves that entry showing, and returns whether such an entry existed; for a stack A, B,
        // C with B named, only C is removed.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        // The passed fragment and its arguments are added only when nothing was popped to and no
        // fragment holds that tag; otherwise the existing fragment stays shown and this one is not
        // used.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {//fragment not in back stack, create it.
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.container, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Naming the entry after the class is what lets a later popBackStackImmediate with the
            // same name find it.
            ft.addToBackStack(backStateName);
            ft.commit();
        }

    }

    public void clearBackStack() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // popBackStack only queues the pop, so the count in the loop condition stays fixed while
        // the loop runs; with 3 entries it queues 2 pops and the first entry remains.
        for (int i = 0; i < manager.getBackStackEntryCount() - 1; i++) {
            manager.popBackStack();
        }
    }


    /**
     * Non-static, so a tap can call openCategoryFragment on the enclosing fragment.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {

        // store our data
        ArrayList items;
        Context context;


        // constructor
        public CategoryAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items;
        }

        // called when the RecyclerView requires a new viewHolder
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_background_cat, viewGroup, false);
            return (new CategoryViewHolder(v));
        }

        // called to bind values to the viewHolder at a given position
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CategoryViewHolder) holder, position);
        }

        public void bindItem(CategoryViewHolder holder, int position) {
            // Each item is cast to CatData, so the list must hold only the objects from the
            // category response.
            final CatData category = (CatData) items.get(position);
            holder.title.setText(category.getCategoryName());

            Glide.with(context).load(category.getImage()).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds a new BackgroundFragment carrying this category's id, and
                    // openCategoryFragment decides whether it is shown.
                    openCategoryFragment(new BackgroundFragment(), category.getId());
                    BlenderEditActivity.getInstance().setTitleText(category.getCategoryName());
                }
            });
        }


        // returns the size of the dataSet
        @Override
        public int getItemCount() {
            return items.size();
        }


        // define the viewHolder
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView thumbnail;

            public CategoryViewHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.img_background);
                title = (TextView) v.findViewById(R.id.txt_name);
            }
        }

    }


    public void loadCategories() {

        spinKit.setVisibility(View.VISIBLE);
        // A fresh list means a repeated load replaces the categories instead of appending to them.
        categories = new ArrayList();

        ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        Call<CatMainPojo> call = apiService.getCategories();

        // Any exception in the handler, or a failed request, leaves the grid empty with a message.
        // This includes the null body Retrofit returns for a non-2xx status, or a call to
        // getActivity() after the view is gone.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                spinKit.setVisibility(View.GONE);
                try {
                    categories.addAll(((CatMainPojo) response.body()).getData());
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    adapter = new CategoryAdapter(getActivity(), categories);
                    recyclerView.setAdapter(adapter);

                } catch (Exception e) {
                    Toast.makeText(spinKit.getContext(), "Categories could not be loaded", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                spinKit.setVisibility(View.GONE);
                Toast.makeText(spinKit.getContext(), "Categories could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });

    }


    public BackgroundCatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background_cat, container, false);
        currentInstance = this;

        bindViews(view);

        // A null or empty base URL skips the request and leaves the grid empty.
        if (MyApplications.getInstance().getBaseUrl() != null && !MyApplications.getInstance().getBaseUrl().equals(""))
            loadCategories();

        return view;


    }
}
