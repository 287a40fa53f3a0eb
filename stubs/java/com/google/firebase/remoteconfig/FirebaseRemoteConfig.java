// Stand-in for Firebase Remote Config: fetchAndActivate() reads a flat JSON object of string
// values from the URL in the system property "remoteconfig.url". Without it the fetch fails, as
// with no network, and the getters give empty values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private volatile Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are ignored here, while Firebase applies their fetch timeout and minimum fetch
     * interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        final String url = System.getProperty("remoteconfig.url", "");
        if (url.isEmpty()) {
            source.setException(new IllegalStateException("No remote settings source"));
            return source.getTask();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> fetched = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {
                    }.getType());
                    boolean changed = !fetched.equals(active);
                    active = fetched;
                    source.setResult(changed);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }).start();
        return source.getTask();
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key).toLowerCase();
        // Firebase also reads "t" and "y", in any case, as true; this stub does not.
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }
}
