// Stand-in for the showcase library's sequence: shows each item's title, text and button over a
// mask of the configured colour, one item after another.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final List<String[]> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    /**
     * The id is ignored, so every start() shows the items again; the library uses it to show a
     * sequence only once.
     */
    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /**
     * The target is ignored: the library highlights it through the mask, this stub does not.
     */
    public MaterialShowcaseSequence addSequenceItem(View target, String title, String content, String dismissText) {
        items.add(new String[]{title, content, dismissText});
        return this;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show(0);
            }
        }, config.delay);
    }

    private void show(final int index) {
        if (index >= items.size() || activity.isFinishing()) {
            return;
        }
        String[] item = items.get(index);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(config.maskColor);
        for (int i = 0; i < 2; i++) {
            TextView text = new TextView(activity);
            text.setText(item[i]);
            text.setTextColor(Color.WHITE);
            text.setTextSize(i == 0 ? 24 : 16);
            text.setGravity(Gravity.CENTER);
            layout.addView(text);
        }
        Button button = new Button(activity);
        button.setText(item[2]);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                show(index + 1);
            }
        });
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }
}
