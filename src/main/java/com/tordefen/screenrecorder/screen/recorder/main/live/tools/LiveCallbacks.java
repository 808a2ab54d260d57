/*
 * Groups the callback types the live tools' server requests report through. onStart and onFinish
 * default to doing nothing, so a caller only has to handle success and error.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools;

/** Callbacks of the live tools' server requests. */
public final class LiveCallbacks {
    private LiveCallbacks() {
    }

    /** The result of one server request, on the main thread: onStart, then onSuccess or onError, then onFinish. */
    public interface ResultCallback<T> {
        default void onStart() {
        }

        void onSuccess(T result);

        void onError(String error);

        default void onFinish() {
        }
    }
}
