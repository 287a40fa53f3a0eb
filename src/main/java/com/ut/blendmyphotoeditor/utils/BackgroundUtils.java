package com.ut.blendmyphotoeditor.utils;

import com.ut.blendmyphotoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BackgroundUtils {

    /**
     * Positions 0 to 3 are the category, colour, camera and gallery commands; the built-in
     * backgrounds follow.
     */
    public static ArrayList<Integer> loadIds() {
        return new ArrayList<>(Arrays.asList(R.drawable.ic_category, R.drawable.ic_color,
                R.drawable.ic_camera, R.drawable.ic_gallery, R.drawable.b1, R.drawable.b2,
                R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7));
    }
}
