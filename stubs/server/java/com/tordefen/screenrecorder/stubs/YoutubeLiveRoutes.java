package com.tordefen.screenrecorder.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN: the YouTube Live part of the YouTube Data API (liveBroadcasts insert/bind/transition, liveStreams
 * insert; refused with 401 without an OAuth token, as YoutubeRoutes does), the app server's live report and live connect
 * (by stream key), and the graph avatar look-up with its placeholder picture (data/avatar.png). Broadcasts and streams
 * are kept as the client sent them; rules and lists come from data/youtube_live.json.
 */
public final class YoutubeLiveRoutes implements StandInServer.Routes {
    private final Map<String, JSONObject> broadcasts = new LinkedHashMap<>();
    private final Map<String, JSONObject> streams = new LinkedHashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final List<String> connectedKeys = new ArrayList<>();

    private static JSONObject data() throws Exception {
        return new JSONObject(StandInServer.data("youtube_live.json"));
    }

    @Override
    public void register(StandInServer server) {
        server.on("/graph/", request -> {
            if (request.path.endsWith(".png")) {
                return StandInServer.bytes("avatar.png");
            }
            String[] parts = request.path.split("/");
            String url = data().getJSONObject("avatars").optString(parts.length > 2 ? parts[2] : "", "");
            return url.isEmpty() ? Integer.valueOf(404) : new JSONObject().put("data", new JSONObject().put("url", url)).toString();
        });
        server.on("/live/report", request -> {
            reports.add(request.body);
            return new JSONObject().put("code", 0).put("count", reports.size()).toString();
        });
        server.on("/live/connect", request -> {
            String key = new JSONObject(request.body).optString("key");
            if (key.isEmpty()) {
                return new JSONObject().put("code", 1).put("message", "key required").toString();
            }
            connectedKeys.add(key);
            return new JSONObject().put("code", 0).toString();
        });
        server.on("/youtube/v3/liveBroadcasts", YoutubeRoutes.asUser(this::insertBroadcast));
        server.on("/youtube/v3/liveStreams", YoutubeRoutes.asUser(this::insertStream));
        // Bind and transition accept any HTTP method here, while the real API defines both as
        // POST.
        server.on("/youtube/v3/liveBroadcasts/bind", YoutubeRoutes.asUser(request -> {
            JSONObject broadcast = broadcasts.get(request.param("id"));
            if (broadcast == null || !streams.containsKey(request.param("streamId"))) {
                return error(404, "liveBroadcastNotFound", "Broadcast or stream not found");
            }
            broadcast.getJSONObject("contentDetails").put("boundStreamId", request.param("streamId"));
            return broadcast.toString();
        }));
        server.on("/youtube/v3/liveBroadcasts/transition", YoutubeRoutes.asUser(request -> {
            JSONObject broadcast = broadcasts.get(request.param("id"));
            if (broadcast == null) {
                return error(404, "liveBroadcastNotFound", "Broadcast not found");
            }
            if (!broadcast.getJSONObject("contentDetails").has("boundStreamId")) {
                return error(403, "invalidTransition", "The broadcast has no bound stream");
            }
            // Any broadcastStatus value is stored once a stream is bound; the real transition also
            // checks that the move from the current state is allowed and that the stream is
            // active.
            broadcast.getJSONObject("status").put("lifeCycleStatus", request.param("broadcastStatus"));
            return broadcast.toString();
        }));
    }

    private Object insertBroadcast(StandInServer.Request request) throws Exception {
        // A GET is answered with 405 here, although on the real API a GET on this path is the list
        // call.
        if (!"POST".equals(request.method)) {
            return Integer.valueOf(405);
        }
        JSONObject rules = data();
        JSONObject broadcast = new JSONObject(request.body);
        JSONObject snippet = broadcast.optJSONObject("snippet");
        if (snippet == null) {
            return error(400, "required", "snippet is required");
        }
        String title = snippet.optString("title");
        if (title.isEmpty() || title.length() > rules.getInt("maxTitleLength") || title.matches(".*[<>].*")) {
            return error(400, "invalidTitle", "The broadcast title is invalid");
        }
        String description = snippet.optString("description");
        if (description.length() > rules.getInt("maxDescriptionLength") || description.matches("(?s).*[<>].*")) {
            return error(400, "invalidDescription", "The broadcast description is invalid");
        }
        String id = "broadcast" + (broadcasts.size() + 1);
        broadcast.put("id", id).put("kind", "youtube#liveBroadcast");
        if (!broadcast.has("status")) {
            broadcast.put("status", new JSONObject().put("privacyStatus", "public"));
        }
        broadcast.getJSONObject("status").put("lifeCycleStatus", "ready");
        if (!broadcast.has("contentDetails")) {
            broadcast.put("contentDetails", new JSONObject());
        }
        broadcasts.put(id, broadcast);
        return broadcast.toString();
    }

    private Object insertStream(StandInServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) {
            return Integer.valueOf(405);
        }
        // No field is checked here, while the real liveStreams.insert requires a snippet title and
        // cdn settings; the stream key is always "key-" plus the stream's own id.
        JSONObject stream = new JSONObject(request.body);
        String id = "stream" + (streams.size() + 1);
        JSONObject cdn = stream.optJSONObject("cdn") == null ? new JSONObject() : stream.getJSONObject("cdn");
        cdn.put("ingestionInfo", new JSONObject().put("ingestionAddress", data().getString("ingestionAddress"))
                .put("streamName", "key-" + id));
        stream.put("id", id).put("kind", "youtube#liveStream").put("cdn", cdn);
        streams.put(id, stream);
        return stream.toString();
    }

    private static Object error(int code, String reason, String message) throws Exception {
        JSONObject error = new JSONObject().put("code", code).put("message", message)
                .put("errors", new JSONArray().put(new JSONObject().put("reason", reason).put("message", message)
                        .put("domain", "youtube.liveBroadcast")));
        return new StandInServer.Reply(code, new JSONObject().put("error", error).toString());
    }

    @Override
    public void reset() {
        broadcasts.clear();
        streams.clear();
        reports.clear();
        connectedKeys.clear();
    }
}
