package com.tordefen.screenrecorder.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN: the Athena quiz back end (live login, balance, withdrawals and their records, revive cards, the live quiz,
 * chat rooms, audience count).
 * Each user (the live session that the request's BDUSS cookie names, or the quiz player's uid; no session is one
 * anonymous user) has a balance, withdrawal records and revive cards of its own, starting from data/athena.json;
 * withdrawals, subscribe claims and prizes change them, reset() forgets them.
 */
public final class AthenaRoutes implements StandInServer.Routes {
    private JSONObject state;
    /** Balance, records and revive cards by account ("" for no session). */
    private final java.util.Map<String, JSONObject> users = new java.util.HashMap<>();
    /** Live sessions by Google account. */
    private JSONObject sessions;
    /** The live quiz: when it started (the first player's connect), and each player's answers and outcome. */
    private long quizStart;
    private final java.util.Map<String, JSONObject> players = new java.util.HashMap<>();
    private final java.util.Map<String, JSONArray> chatRooms = new java.util.HashMap<>();

    @Override
    public void register(StandInServer server) {
        reset();
        server.on("/athena/balance", request -> ok(user(request).getJSONObject("balance")));
        server.on("/athena/withdraw", this::withdraw);
        server.on("/athena/balance/records", this::records);
        server.on("/athena/revive", request -> ok(user(request).getJSONObject("revive")));
        server.on("/athena/revive/subscribe", request -> {
            JSONObject revive = user(request).getJSONObject("revive");
            if (!revive.getBoolean("couldObtainBySubscribe")) {
                return error("already obtained");
            }
            revive.put("reviveCount", revive.getInt("reviveCount") + 1).put("couldObtainBySubscribe", false);
            return ok(revive);
        });
        server.on("/athena/login", request -> {
            String account = request.param("account");
            if (account == null || account.isEmpty()) {
                return error("no account");
            }
            if (!sessions.has(account)) {
                sessions.put(account, new JSONObject().put("uid", String.valueOf(1000 + sessions.length()))
                        .put("bduss", java.util.UUID.randomUUID().toString()));
            }
            return ok(sessions.getJSONObject(account));
        });
        server.on("/athena/quiz/connect", request -> {
            if (quizStart == 0) {
                quizStart = System.currentTimeMillis();
            }
            String uid = request.param("uid");
            if (!players.containsKey(uid)) {
                players.put(uid, new JSONObject().put("answers", new JSONObject()).put("out", -1).put("revived", new JSONArray())
                        .put("account", accountWith("uid", uid)));
            }
            return ok(new JSONObject().put("uid", uid));
        });
        server.on("/athena/quiz/answer", request -> {
            JSONObject player = players.get(request.param("uid"));
            int number = Integer.parseInt(request.param("number"));
            if (player == null || !isOpen(number)) {
                return error("question closed");
            }
            player.getJSONObject("answers").put(String.valueOf(number), Integer.parseInt(request.param("option")));
            return ok(new JSONObject().put("number", number));
        });
        server.on("/athena/quiz/state", request -> ok(quizState(players.get(request.param("uid")))));
        server.on("/athena/chat/join", request -> {
            room(request.param("room"));
            return ok(new JSONObject().put("room", request.param("room")));
        });
        server.on("/athena/chat/send", request -> {
            room(request.param("room")).put(new JSONObject().put("type", request.param("type"))
                    .put("code", request.param("code")).put("userId", request.param("userId"))
                    .put("content", request.param("content")));
            return ok(new JSONObject().put("count", room(request.param("room")).length()));
        });
        server.on("/athena/chat/messages", request -> {
            JSONArray all = room(request.param("room"));
            JSONArray newer = new JSONArray();
            for (int i = Integer.parseInt(request.param("after")); i < all.length(); i++) {
                newer.put(all.get(i));
            }
            return ok(new JSONObject().put("messages", newer).put("count", all.length()));
        });
        server.on("/athena/audience", request -> ok(new JSONObject().put("count", state.getInt("audienceCount") + players.size())));
    }

    @Override
    public void reset() {
        try {
            state = new JSONObject(StandInServer.data("athena.json"));
            sessions = new JSONObject();
            users.clear();
            quizStart = 0;
            players.clear();
            chatRooms.clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's own state, from the data file for a user new to this server. */
    private JSONObject user(String account) throws Exception {
        if (!users.containsKey(account)) {
            users.put(account, new JSONObject(StandInServer.data("athena.json")));
        }
        return users.get(account);
    }

    /** The user whose live session the request's BDUSS cookie carries. */
    private JSONObject user(StandInServer.Request request) throws Exception {
        String cookie = request.header("Cookie");
        java.util.regex.Matcher bduss = java.util.regex.Pattern.compile("BDUSS=([^;]*)").matcher(cookie == null ? "" : cookie);
        return user(bduss.find() ? accountWith("bduss", bduss.group(1)) : "");
    }

    /** The account whose live session has this uid or bduss; "" for none. */
    private String accountWith(String key, String value) throws Exception {
        for (java.util.Iterator<String> accounts = sessions.keys(); accounts.hasNext(); ) {
            String account = accounts.next();
            if (sessions.getJSONObject(account).getString(key).equals(value)) {
                return account;
            }
        }
        return "";
    }

    private JSONArray room(String name) {
        return chatRooms.computeIfAbsent(name, n -> new JSONArray());
    }

    private long slot() throws Exception {
        JSONObject room = state.getJSONObject("liveRoom");
        return room.getLong("answerMillis") + room.getLong("resultMillis");
    }

    /** Question n (from 1) is open for answers during answerMillis of its slot. */
    private boolean isOpen(int number) throws Exception {
        long t = System.currentTimeMillis() - quizStart - state.getJSONObject("liveRoom").getLong("waitMillis") - (number - 1) * slot();
        return quizStart != 0 && t >= 0 && t < state.getJSONObject("liveRoom").getLong("answerMillis");
    }

    /**
     * The stage, the open question (without its answer) or the last closed one with its answer and this player's
     * outcome: correct, incorrect, timeout, revive (a wrong or missing answer paid with a revive card), or out (an
     * earlier question ended this player's game). A player still in at the end wins the prize, which goes to the balance.
     */
    private JSONObject quizState(JSONObject player) throws Exception {
        JSONObject room = state.getJSONObject("liveRoom");
        JSONArray questions = state.getJSONArray("questions");
        long t = quizStart == 0 ? -1 : System.currentTimeMillis() - quizStart - room.getLong("waitMillis");
        JSONObject answer = new JSONObject().put("videoId", room.getString("videoId"));
        if (t < 0) {
            return answer.put("stage", "waiting");
        }
        int index = (int) (t / slot());
        int closed = t % slot() < room.getLong("answerMillis") ? index : index + 1;
        for (int n = 1; n <= Math.min(closed, questions.length()) && player != null; n++) {
            settle(player, n, questions.getJSONObject(n - 1).getInt("answer"));
        }
        if (index < questions.length() && closed == index) {
            JSONObject q = questions.getJSONObject(index);
            answer.put("question", new JSONObject().put("number", index + 1).put("text", q.getString("text"))
                    .put("options", q.getJSONArray("options"))
                    .put("remainingMillis", room.getLong("answerMillis") - t % slot()));
        }
        if (closed > 0) {
            int last = Math.min(closed, questions.length());
            answer.put("result", new JSONObject().put("number", last)
                    .put("answer", questions.getJSONObject(last - 1).getInt("answer"))
                    .put("yours", player == null ? "out" : player.getJSONObject("outcomes").getString(String.valueOf(last))));
        }
        if (closed < questions.length()) {
            return answer.put("stage", "progress");
        }
        boolean won = player != null && player.getInt("out") < 0;
        if (won && !player.has("paid")) {
            JSONObject balance = user(player.getString("account")).getJSONObject("balance");
            balance.put("amount", balance.getLong("amount") + room.getLong("prize"));
            player.put("paid", true);
        }
        return answer.put("stage", "finish").put("reward", won ? room.getLong("prize") : 0);
    }

    private void settle(JSONObject player, int number, int rightOption) throws Exception {
        JSONObject outcomes = player.optJSONObject("outcomes");
        if (outcomes == null) {
            player.put("outcomes", outcomes = new JSONObject());
        }
        String key = String.valueOf(number);
        if (outcomes.has(key)) {
            return;
        }
        if (player.getInt("out") >= 0) {
            outcomes.put(key, "out");
            return;
        }
        JSONObject answers = player.getJSONObject("answers");
        JSONObject revive = user(player.getString("account")).getJSONObject("revive");
        if (answers.has(key) && answers.getInt(key) == rightOption) {
            outcomes.put(key, "correct");
        } else if (revive.getInt("reviveCount") > 0) {
            revive.put("reviveCount", revive.getInt("reviveCount") - 1);
            outcomes.put(key, "revive");
        } else {
            outcomes.put(key, answers.has(key) ? "incorrect" : "timeout");
            player.put("out", number);
        }
    }

    private Object withdraw(StandInServer.Request request) throws Exception {
        String account = request.param("account");
        JSONObject user = user(request);
        JSONObject balance = user.getJSONObject("balance");
        long amount = balance.getLong("amount");
        if (account == null || !account.contains("@")) {
            return error("invalid account");
        }
        if (amount < balance.getLong("withdrawThreshold")) {
            return error("amount below threshold");
        }
        if (balance.getInt("withdrawChance") <= 0) {
            return error("no withdraw chance");
        }
        balance.put("amount", 0).put("withdrawChance", balance.getInt("withdrawChance") - 1);
        JSONArray records = new JSONArray().put(new JSONObject().put("status", 1)
                .put("time", System.currentTimeMillis()).put("amount", amount).put("account", account));
        JSONArray old = user.getJSONArray("records");
        for (int i = 0; i < old.length(); i++) {
            records.put(old.get(i));
        }
        user.put("records", records);
        return ok(balance);
    }

    /** Pages are counted from 1 (a request for page 0 gets the first page); allPage is the number of pages. */
    private Object records(StandInServer.Request request) throws Exception {
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        int perPage = state.getInt("countPerPage");
        JSONArray all = user(request).getJSONArray("records");
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.length(), page * perPage); i++) {
            items.put(all.getJSONObject(i));
        }
        int allPage = Math.max(1, (all.length() + perPage - 1) / perPage);
        return ok(new JSONObject().put("records", items).put("page", new JSONObject().put("pageNumber", page)
                .put("allPage", allPage).put("countPerPage", perPage).put("recordCount", all.length())));
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", "ok").put("data", data).toString();
    }

    private static String error(String message) throws Exception {
        return new JSONObject().put("status", "error").put("message", message).toString();
    }
}
