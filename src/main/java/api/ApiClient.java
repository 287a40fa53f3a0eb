/*
 * Each call builds a new Retrofit instance from the base URL currently stored in preferences, so a
 * URL saved later is picked up by the next call. Responses are parsed with Gson, and callbacks are
 * posted through a main-looper Handler.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.ut.blendmyphotoeditor.MyApplications;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the content server: backgrounds on the stored WEB_API, stickers on
 * WEB_API_STICKER. Callbacks arrive on the main thread.
 */
public class ApiClient {

    public static Retrofit getClient() {
        return build(MyApplications.getInstance().getBaseUrl());
    }

    public static Retrofit getStickerClient() {
        return build(MyApplications.getInstance().getStickerBaseUrl());
    }

    private static Retrofit build(String baseUrl) {
        // Routing callbacks through this handler lets enqueue callbacks touch views directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit throws IllegalArgumentException for a base URL that is empty, cannot be parsed
        // or does not end in a slash, so the stored value must meet that before either getter is
        // called.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
