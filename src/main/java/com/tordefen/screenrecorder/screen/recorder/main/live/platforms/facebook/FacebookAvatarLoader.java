/*
 * Both loadAvatar overloads share request, which asks the app server's graph endpoint for the id's
 * picture with redirect=false and reduces the JSON answer to a URL or null. Each overload then
 * wraps a non-null URL, together with the id, in a new FacebookProfile or FacebookGroup for
 * onLoaded, and maps null to onFailed.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.model.FacebookGroup;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.model.FacebookProfile;
import com.tordefen.screenrecorder.screen.recorder.network.RequestManager;

import org.json.JSONObject;

import smart.screen.recoder.screenshot.sound.R;

/** Looks up the avatar URL of a profile or group by its id (graph "picture" of the id, no redirect). */
public class FacebookAvatarLoader {
    public interface OnProfileAvatarCallback {
        void onLoaded(FacebookProfile profile);

        void onFailed();

        void onCancelled();
    }

    public interface OnGroupAvatarCallback {
        void onLoaded(FacebookGroup group);

        void onFailed();

        void onCancelled();
    }

    public static void loadAvatar(String id, OnProfileAvatarCallback callback) {
        request(id, url -> {
            if (url == null) {
                callback.onFailed();
            } else {
                FacebookProfile profile = new FacebookProfile();
                profile.id = id;
                profile.avatarUrl = url;
                callback.onLoaded(profile);
            }
        });
    }

    public static void loadAvatar(String id, OnGroupAvatarCallback callback) {
        request(id, url -> {
            if (url == null) {
                callback.onFailed();
            } else {
                FacebookGroup group = new FacebookGroup();
                group.id = id;
                group.avatarUrl = url;
                callback.onLoaded(group);
            }
        });
    }

    private interface UrlCallback {
        void onUrl(String url);
    }

    /**
     * synchronized only serialises building and queuing the request; the answer arrives later
     * through the listeners.
     */
    private static synchronized void request(String id, UrlCallback callback) {
        DuRecorderApplication app = DuRecorderApplication.getAppContext();
        // The id is percent-encoded so spaces or slashes stay inside one path segment: id "a b"
        // becomes graph/a%20b/picture?redirect=false. The server URL is concatenated directly, so
        // it must end with a slash.
        String url = app.getString(R.string.durec_server_url) + "graph/" + Uri.encode(id) + "/picture?redirect=false";
        RequestManager.addRequest(new JsonObjectRequest(url, null, response -> {
            JSONObject data = response.optJSONObject("data");
            String avatar = data == null ? "" : data.optString("url");
            // A missing data object, a missing url field and an empty url all end as null. A
            // request error takes the same path through the error listener, so callers see one
            // failure case.
            callback.onUrl(avatar.isEmpty() ? null : avatar);
        }, error -> callback.onUrl(null)));
    }
}
