package com.tordefen.screenrecorder.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN: the YouTube Data API v3 calls the app makes (channels, subscriptions, live chat messages, comments,
 * comment threads, search by channel, videos), under /youtube/v3/. Channels, videos, chat and comments come from data/youtube.json,
 * which also names each account's own channel ("accounts"); the subscriptions, chat messages and comments clients add are
 * kept until reset. The caller is the account that its OAuth token names (see GoogleAuthUtil's stand-in): "mine",
 * subscriptions and what it posts are that account's, and such a call without a token is refused with 401.
 */
public class YoutubeRoutes implements StandInServer.Routes {
    private static final String API = "/youtube/v3/";
    private JSONObject data;
    /** subscription id -> channel id, and -> the subscribing account */
    private final Map<String, String> subscriptions = new LinkedHashMap<>();
    private final Map<String, String> subscribers = new LinkedHashMap<>();
    /** chat id -> messages */
    private final Map<String, List<JSONObject>> chat = new LinkedHashMap<>();
    /** video id -> comment threads */
    private final Map<String, List<JSONObject>> comments = new LinkedHashMap<>();
    private int nextId;

    /**
     * These handlers read only the parameters they name and ignore part, maxResults and other
     * paging, whereas the real Data API requires part on every call and returns only the parts it
     * lists.
     */
    @Override
    public void register(StandInServer server) {
        reset();
        server.on(API + "channels", asUser(r -> channels("true".equals(r.param("mine"))
                ? data.getJSONObject("accounts").optString(account(r)) : r.param("id"))));
        server.on(API + "subscriptions", asUser(r -> {
            if ("POST".equals(r.method)) {
                return subscribe(account(r), new JSONObject(r.body));
            } else if ("DELETE".equals(r.method)) {
                return !account(r).equals(subscribers.get(r.param("id"))) || subscriptions.remove(r.param("id")) == null
                        ? (Object) 404 : (Object) 204;
            }
            return listSubscriptions(account(r), r.param("forChannelId"));
        }));
        server.on(API + "liveChat/messages", asUser(r -> {
            if ("POST".equals(r.method)) {
                return addChatMessage(account(r), new JSONObject(r.body));
            } else if ("DELETE".equals(r.method)) {
                return deleteChatMessage(r.param("id"));
            }
            return listChat(r.param("liveChatId"), r.param("pageToken"));
        }));
        server.on(API + "commentThreads", asUser(r -> "POST".equals(r.method)
                ? addComment(account(r), new JSONObject(r.body)) : listComments(r.param("videoId"))));
        server.on(API + "comments", asUser(r -> addReply(account(r), new JSONObject(r.body))));
        server.on(API + "search", asUser(r -> search(r.param("channelId"))));
        server.on(API + "videos", asUser(r -> videos(r.param("id"))));
    }

    /** The account whose OAuth token the call carries, or null. */
    static String account(StandInServer.Request request) {
        String authorization = request.header("Authorization");
        return authorization != null && authorization.startsWith("Bearer token-") ? authorization.substring(13) : null;
    }

    /** Refuses with 401 a call that acts as the user (a write, "mine", subscriptions) and carries no OAuth token. */
    static StandInServer.Handler asUser(StandInServer.Handler handler) {
        // Reads without a token pass here, while the real Data API refuses any request that
        // carries neither an API key nor an OAuth token.
        return r -> account(r) == null && (!"GET".equals(r.method) || "true".equals(r.param("mine"))
                || r.path.endsWith("/subscriptions")) ? (Object) 401 : handler.handle(r);
    }

    @Override
    public synchronized void reset() {
        try {
            load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() throws Exception {
        data = new JSONObject(StandInServer.data("youtube.json"));
        subscriptions.clear();
        subscribers.clear();
        chat.clear();
        comments.clear();
        nextId = 0;
        JSONObject chats = data.getJSONObject("chat");
        for (Iterator<String> ids = chats.keys(); ids.hasNext(); ) {
            String chatId = ids.next();
            JSONArray list = chats.getJSONArray(chatId);
            chatList(chatId);
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                chatList(chatId).add(chatMessage(chatId, m.getString("author"), m.getString("text")));
            }
        }
        JSONObject threads = data.getJSONObject("comments");
        for (Iterator<String> ids = threads.keys(); ids.hasNext(); ) {
            String videoId = ids.next();
            JSONArray list = threads.getJSONArray(videoId);
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                commentList(videoId).add(thread(videoId, c.getString("author"), c.getString("text")));
            }
        }
    }

    private Object channels(String ids) throws Exception {
        JSONArray items = new JSONArray();
        JSONObject channels = data.getJSONObject("channels");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject c = channels.optJSONObject(id);
            if (c != null) {
                // The count is the data file's figure plus the subscriptions made here, reported
                // exactly, whereas the real API rounds public subscriber counts.
                long count = c.getLong("subscriberCount") + java.util.Collections.frequency(subscriptions.values(), id);
                items.put(new JSONObject().put("kind", "youtube#channel").put("id", id)
                        .put("snippet", new JSONObject().put("title", c.getString("title")))
                        .put("statistics", new JSONObject().put("subscriberCount", String.valueOf(count))
                                .put("hiddenSubscriberCount", c.getBoolean("hiddenSubscriberCount"))));
            }
        }
        return new JSONObject().put("items", items).toString();
    }

    private Object subscribe(String account, JSONObject body) throws Exception {
        String channelId = body.getJSONObject("snippet").getJSONObject("resourceId").getString("channelId");
        JSONObject channel = data.getJSONObject("channels").optJSONObject(channelId);
        // Failures here are bare statuses with an empty body, unlike the real API, which wraps
        // every error in a JSON error object with its reason.
        if (channel == null) {
            return 404;
        } else if (channel.optBoolean("subscriptionForbidden")) {
            return 403;
        } else if (new JSONObject(listSubscriptions(account, channelId)).getJSONArray("items").length() > 0) {
            return 400;
        }
        String id = "sub_" + (++nextId);
        subscriptions.put(id, channelId);
        subscribers.put(id, account);
        return subscription(id, channelId).toString();
    }

    private String listSubscriptions(String account, String channelId) throws Exception {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, String> s : subscriptions.entrySet()) {
            if (account.equals(subscribers.get(s.getKey())) && (channelId == null || channelId.equals(s.getValue()))) {
                items.put(subscription(s.getKey(), s.getValue()));
            }
        }
        return new JSONObject().put("items", items).toString();
    }

    private static JSONObject subscription(String id, String channelId) throws Exception {
        return new JSONObject().put("kind", "youtube#subscription").put("id", id).put("snippet", new JSONObject()
                .put("resourceId", new JSONObject().put("kind", "youtube#channel").put("channelId", channelId)));
    }

    private Object listChat(String chatId, String pageToken) throws Exception {
        if (!chat.containsKey(chatId)) {
            return 403;
        }
        List<JSONObject> all = chatList(chatId);
        // The page token is a plain list index and the next token is the current message count, so
        // a poll with it returns only later messages; the real API's tokens are opaque, and its
        // polling interval varies per response rather than being fixed at 2000.
        int from = pageToken == null || pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken);
        JSONArray items = new JSONArray();
        for (int i = Math.min(from, all.size()); i < all.size(); i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("items", items).put("nextPageToken", String.valueOf(all.size()))
                .put("pollingIntervalMillis", 2000).toString();
    }

    private Object addChatMessage(String account, JSONObject body) throws Exception {
        JSONObject snippet = body.getJSONObject("snippet");
        String chatId = snippet.getString("liveChatId");
        if (!chat.containsKey(chatId)) {
            return 403;
        }
        JSONObject message = chatMessage(chatId, me(account), snippet.getJSONObject("textMessageDetails").getString("messageText"));
        chatList(chatId).add(message);
        return message.toString();
    }

    private Object deleteChatMessage(String id) throws Exception {
        // Any caller with a token may delete any message here, whereas the real
        // liveChatMessages.delete is allowed only to the broadcast's owner or its moderators.
        for (List<JSONObject> list : chat.values()) {
            for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getString("id").equals(id)) {
                    it.remove();
                    return 204;
                }
            }
        }
        return 404;
    }

    private JSONObject chatMessage(String chatId, String author, String text) throws Exception {
        return new JSONObject().put("kind", "youtube#liveChatMessage").put("id", "msg_" + (++nextId))
                .put("snippet", new JSONObject().put("liveChatId", chatId).put("type", "textMessageEvent")
                        .put("displayMessage", text)
                        .put("textMessageDetails", new JSONObject().put("messageText", text)))
                .put("authorDetails", new JSONObject().put("displayName", author).put("channelId", "UC_" + author));
    }

    private Object listComments(String videoId) throws Exception {
        JSONObject video = data.getJSONObject("videos").optJSONObject(videoId);
        if (video == null) {
            return 404;
        } else if (video.optBoolean("commentsDisabled")) {
            return 403;
        }
        return new JSONObject().put("items", new JSONArray(commentList(videoId))).toString();
    }

    private Object addComment(String account, JSONObject body) throws Exception {
        JSONObject snippet = body.getJSONObject("snippet");
        String videoId = snippet.getString("videoId");
        String text = snippet.getJSONObject("topLevelComment").getJSONObject("snippet").getString("textOriginal");
        JSONObject thread = thread(videoId, me(account), text);
        commentList(videoId).add(0, thread);
        return thread.toString();
    }

    /** A reply joins the thread whose id (= its top comment's) is the parent. */
    private Object addReply(String account, JSONObject body) throws Exception {
        JSONObject snippet = body.getJSONObject("snippet");
        for (List<JSONObject> threads : comments.values()) {
            for (JSONObject thread : threads) {
                if (thread.getString("id").equals(snippet.getString("parentId"))) {
                    JSONObject reply = new JSONObject().put("kind", "youtube#comment").put("id", "cmt_" + (++nextId))
                            .put("snippet", new JSONObject().put("parentId", thread.getString("id"))
                                    .put("authorDisplayName", me(account)).put("textDisplay", snippet.getString("textOriginal"))
                                    .put("textOriginal", snippet.getString("textOriginal")));
                    if (!thread.has("replies")) {
                        thread.put("replies", new JSONObject().put("comments", new JSONArray()));
                    }
                    thread.getJSONObject("replies").getJSONArray("comments").put(reply);
                    thread.getJSONObject("snippet").put("totalReplyCount", thread.getJSONObject("replies").getJSONArray("comments").length());
                    return reply.toString();
                }
            }
        }
        return 404;
    }

    /**
     * Only channelId filters the results here, and each hit carries just its video id; the real
     * search.list also applies q, type, eventType and paging and returns a snippet.
     */
    private Object search(String channelId) throws Exception {
        JSONArray items = new JSONArray();
        JSONObject videos = data.getJSONObject("videos");
        for (Iterator<String> ids = videos.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (videos.getJSONObject(id).getString("channelId").equals(channelId)) {
                items.put(new JSONObject().put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", id)));
            }
        }
        return new JSONObject().put("items", items).toString();
    }

    private JSONObject thread(String videoId, String author, String text) throws Exception {
        JSONObject comment = new JSONObject().put("kind", "youtube#comment").put("id", "cmt_" + (++nextId))
                .put("snippet", new JSONObject().put("videoId", videoId).put("authorDisplayName", author)
                        .put("textDisplay", text).put("textOriginal", text));
        return new JSONObject().put("kind", "youtube#commentThread").put("id", comment.getString("id"))
                .put("snippet", new JSONObject().put("videoId", videoId).put("topLevelComment", comment));
    }

    private Object videos(String ids) throws Exception {
        JSONArray items = new JSONArray();
        JSONObject videos = data.getJSONObject("videos");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject v = videos.optJSONObject(id);
            if (v != null) {
                JSONObject item = new JSONObject().put("kind", "youtube#video").put("id", id)
                        .put("snippet", new JSONObject().put("title", v.getString("title"))
                                .put("channelId", v.getString("channelId"))
                                .put("liveBroadcastContent", v.getBoolean("live") ? "live" : "none"))
                        .put("statistics", new JSONObject().put("viewCount", String.valueOf(v.getLong("viewCount"))));
                if (v.getBoolean("live")) {
                    item.put("liveStreamingDetails", new JSONObject()
                            .put("concurrentViewers", String.valueOf(v.getLong("concurrentViewers")))
                            .put("activeLiveChatId", v.getString("liveChatId")));
                }
                items.put(item);
            }
        }
        return new JSONObject().put("items", items).toString();
    }

    /** The title of the account's own channel: the author of what the user posts. */
    private String me(String account) throws Exception {
        return data.getJSONObject("channels").getJSONObject(data.getJSONObject("accounts").getString(account)).getString("title");
    }

    private List<JSONObject> chatList(String chatId) {
        return chat.computeIfAbsent(chatId, k -> new ArrayList<>());
    }

    private List<JSONObject> commentList(String videoId) {
        return comments.computeIfAbsent(videoId, k -> new ArrayList<>());
    }
}
