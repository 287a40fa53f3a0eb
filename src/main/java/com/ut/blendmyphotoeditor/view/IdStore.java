/*
 * Reads the "ids" string from its own preferences file and parses each comma-separated part as an
 * int.
 */
package com.ut.blendmyphotoeditor.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Background ids kept in SharedPreferences as a comma-separated list.
 */
public class IdStore {
    private final SharedPreferences prefs;

    public IdStore(Context context) {
        prefs = context.getSharedPreferences("id_store", Context.MODE_PRIVATE);
    }

    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Empty parts are skipped, so "3,,7" gives [3, 7] and an unset key gives an empty list. A
        // non-numeric part throws NumberFormatException.
        for (String id : prefs.getString("ids", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }
}
