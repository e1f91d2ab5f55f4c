// Stand-in for the banner-ad SDK's executors; it hands on to the framework's AsyncTask executors.
package adsutil;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class AdsExecutors {
    public static final Executor background = AsyncTask.THREAD_POOL_EXECUTOR;
    public static final Executor secondary = AsyncTask.SERIAL_EXECUTOR;
}
