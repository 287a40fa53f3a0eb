/*
 * Supplies ViewPager pages, one per path, each inflated fresh and filled by Glide. The page view
 * itself serves as the key object: instantiateItem returns it, isViewFromObject compares by
 * identity, and destroyItem removes that same view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ut.blendmyphotoeditor.R;

import java.util.ArrayList;

/**
 * One page a saved picture. Pages are rebuilt on every change, so a deleted picture disappears.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> paths;

    public PreviewPagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_preview_page, container, false);
        Glide.with(context).load(paths.get(position)).into((ImageView) page.findViewById(R.id.preview_image));
        // PagerAdapter leaves adding the page to the container to instantiateItem, so without this
        // line the page would never be shown.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // No page is ever reported unchanged, so each notifyDataSetChanged destroys and
        // re-instantiates every kept page, reloading its image through Glide.
        return POSITION_NONE;
    }
}
