/*
 * Wraps one private SharedPreferences file in static string and boolean accessors, keyed by the
 * constants below or by any other string. Every call fetches the file again through the given
 * context, so any context of the app reads and writes the same values.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, most of them copied from the remote settings by the splash.
 */
public class AppPrefs {
    public static final String KEY_PP = "KEY_PP";
    public static final String KEY_DEVELOPER = "KEY_DEVELOPER";
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_VERSION = "KEY_VERSION";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value, Context context) {
        // apply writes to disk asynchronously. A get made right after it still returns the new
        // value from memory, but the disk write may not have finished yet.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return prefs(context).getBoolean(key, defValue);
    }
}
