/*
 * All tasks share one static single-thread executor. They therefore run strictly one after another
 * in the order they were submitted, and a slow doInBackground delays every later task in the app.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * onPreExecute runs on the calling (main) thread, doInBackground on a worker thread, then
 * onPostExecute on the main thread.
 */
public abstract class BackgroundTask {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onPreExecute() {
    }

    public abstract void doInBackground();

    public void onPostExecute() {
    }

    public void execute() {
        onPreExecute();
        // The handler is bound to the main looper, so onPostExecute runs on the main thread even
        // when execute is called from another thread. onPreExecute runs on whichever thread calls
        // execute.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the post below is skipped and onPostExecute never
                // runs.
                doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        });
    }
}
