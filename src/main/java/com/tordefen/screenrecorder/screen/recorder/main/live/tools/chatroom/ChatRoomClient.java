/*
 * Keeps one process-wide chat room session over plain form POSTs to the app's server URL. joinRoom
 * registers the user, records how many messages the room already holds, then starts a background
 * loop that asks once a second for messages after that count and passes each one to the current
 * listener. setUserId must come before joinRoom and sendMessage, since both send the stored id.
 * leaveRoom stops the loop by clearing room; release only drops the listener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.chatroom;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The one chat room connection of the app, on the app's server: join a room, then new messages are fetched
 * every second and handed to the listener (on the fetching thread) until the room is left.
 */
public class ChatRoomClient {
    public interface MessageListener {
        void onMessage(ChatRoomMessage message);
    }

    /**
     * Eager singleton; every caller shares the same user, listener, room and message count.
     */
    private static final ChatRoomClient INSTANCE = new ChatRoomClient();
    private String userId;
    /**
     * Volatile because the polling thread reads listener and room while other threads change them.
     */
    private volatile MessageListener listener;
    private volatile String room;
    /**
     * Number of messages already seen in the current room, sent as the after value of the next
     * fetch; written only under this object's lock.
     */
    private int received;

    public static ChatRoomClient getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    /** Blocking: true once the server has let this user into the room. */
    public boolean joinRoom(String name) {
        try {
            post("athena/chat/join", "room=" + enc(name) + "&userId=" + enc(userId));
            // Fetching from after=0 serves only to read the count, so messages sent before joining
            // are never delivered; e.g. a room already holding 12 messages starts polling at
            // after=12.
            JSONObject data = post("athena/chat/messages", "room=" + enc(name) + "&after=0");
            // Count and room are set under the same lock that poll holds for its fetch and update.
            synchronized (this) {
                received = data.getInt("count");
                room = name;
            }
            // Each join starts its own loop bound to this name; a loop for an earlier room ends on
            // its next check because room no longer equals its name.
            ThreadUtils.runInBackground(() -> poll(name));
            return true;
        } catch (Exception e) {
            LogUtils.log("ChatRoomClient", "join " + name + ": " + e);
            return false;
        }
    }

    public void sendMessage(ChatRoomMessage message) {
        // Fire-and-forget: the send runs off the caller's thread, uses the message's own room
        // rather than the joined one, and a failure is only logged.
        ThreadUtils.runInBackground(() -> {
            try {
                post("athena/chat/send", "room=" + enc(message.room) + "&type=" + enc(message.type) + "&code="
                        + enc(message.code) + "&userId=" + enc(userId) + "&content=" + enc(message.content));
            } catch (Exception e) {
                LogUtils.log("ChatRoomClient", "send: " + e);
            }
        });
    }

    public void leaveRoom() {
        // Clearing room ends the poll loop before its next fetch and stops delivery of messages
        // already fetched, since each delivery checks room again.
        room = null;
    }

    public void release() {
        // Only the listener is dropped; polling goes on while a room is set, and fetched messages
        // are then just not delivered.
        listener = null;
    }

    private void poll(String name) {
        while (name.equals(room)) {
            try {
                JSONObject data;
                // The fetch and the update of received happen under one lock, so the after value
                // sent is always the last count stored.
                synchronized (this) {
                    data = post("athena/chat/messages", "room=" + enc(name) + "&after=" + received);
                    // The server's count replaces received; e.g. asking after=12 and getting count
                    // 15 makes the next fetch ask after=15.
                    received = data.getInt("count");
                }
                JSONArray messages = data.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    // Read once into a local so a concurrent release cannot null it between the
                    // check and the call.
                    MessageListener l = listener;
                    if (l != null && name.equals(room)) {
                        // Missing fields become empty strings through optString; onMessage runs on
                        // this background thread.
                        l.onMessage(new ChatRoomMessage(m.optString("type"), m.optString("code"), name, m.optString("content")));
                    }
                }
                // One-second pause between fetches; an interrupt lands in the catch and ends the
                // loop.
                Thread.sleep(1000);
            } catch (Exception e) {
                LogUtils.log("ChatRoomClient", "poll: " + e);
                return;
            }
        }
    }

    private static String enc(String value) throws IOException {
        // Null becomes an empty value, so an unset userId is sent as userId=.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * POSTs the form body to the server URL from resources plus path and returns the reply's data
     * object; a status other than ok throws with the server's message.
     */
    private static JSONObject post(String path, String form) throws Exception {
        URL url = new URL(DuRecorderApplication.getAppContext().getString(R.string.durec_server_url) + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Five-second connect and read limits keep a stalled request from blocking joinRoom or
            // the poll loop without end.
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads until read returns -1 at end of stream, appending each chunk to body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // Non-ok replies become IOException so callers handle them the same way as network
            // errors.
            if (!"ok".equals(json.optString("status"))) {
                throw new IOException(json.optString("message"));
            }
            return json.getJSONObject("data");
        } finally {
            // The connection is disconnected on both the success and the failure path.
            c.disconnect();
        }
    }
}
