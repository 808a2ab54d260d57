/*
 * Creates the live tools' Retrofit services from one shared Retrofit instance. The instance is
 * built on first use with Gson conversion and the server address from the app's string resources.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools;

import android.os.Handler;
import android.os.Looper;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import smart.screen.recoder.screenshot.sound.R;

/** Retrofit services of the live tools' server, whose address is the app's server setting. */
public final class ServiceFactory {
    private static Retrofit retrofit;

    private ServiceFactory() {
    }

    public static synchronized <T> T create(Class<T> service) {
        // Synchronized so two threads cannot each build an instance; every later call reuses the
        // first one.
        if (retrofit == null) {
            // Retrofit rejects a base URL that does not end with a slash, and the interfaces'
            // relative paths resolve against it. Async callbacks are posted to the main looper, so
            // enqueue results run on the main thread.
            retrofit = new Retrofit.Builder()
                    .baseUrl(DuRecorderApplication.getAppContext().getString(R.string.durec_server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit.create(service);
    }
}
