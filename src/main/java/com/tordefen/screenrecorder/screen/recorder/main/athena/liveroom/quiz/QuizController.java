/*
 * Connect registers the user, and once the server accepts, it starts a chain of state requests on
 * the main looper. Each request posts the next one 500 ms after its reply or error. dispatch
 * compares each state with what was last reported, so question and result numbers only move
 * forward, the stage is reported only when it changes, and the prize is reported once. disconnect
 * stops the chain, release also drops the listener, and answer sends a choice without touching the
 * polling state.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz;

import android.os.Handler;
import android.os.Looper;

import com.tordefen.screenrecorder.screen.recorder.main.athena.api.AthenaServer;
import com.tordefen.screenrecorder.screen.recorder.main.athena.reward.RewardInfo;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live quiz on the Athena server: joins as a player, follows the quiz state every half second and tells the
 * listener each change once (stage, new question, the result of a closed question, the prize), on the main thread.
 */
public class QuizController {
    private static final long POLL_MILLIS = 500;

    public interface Listener {
        /** "waiting", "progress" or "finish". */
        void onStageChanged(String stage);

        void onQuestion(int number, String text, List<String> options, long remainingMillis);

        /** result: correct, incorrect, timeout, revive or out. */
        void onAnswerResult(int number, int rightOption, String result);

        void onReward(RewardInfo reward);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;
    private Listener listener;
    private String uid;
    private boolean connected;
    private String stage;
    /**
     * Highest question and result numbers reported so far. Neither is reset by connect or
     * disconnect.
     */
    private int lastQuestion;
    private int lastResult;
    /**
     * Set on the first prize and never cleared, so one controller reports at most one reward.
     */
    private boolean rewarded;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void connect(String uid, String bduss) {
        this.uid = uid;
        // Set before the reply arrives, so a disconnect while connect is pending makes the later
        // poll return at once.
        connected = true;
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("bduss", bduss);
        AthenaServer.request("athena/quiz/connect", params, new AthenaServer.Callback() {
            @Override
            public void onData(JSONObject data) {
                // Drops any waiting poll before starting a new chain, so connecting twice does not
                // run two chains side by side.
                handler.removeCallbacks(poll);
                poll();
            }

            @Override
            public void onError(String message) {
                LogUtils.log("QuizController", "connect: " + message);
            }
        });
    }

    public void disconnect() {
        connected = false;
        handler.removeCallbacks(poll);
    }

    public void release() {
        disconnect();
        listener = null;
    }

    /**
     * Fire-and-forget: a successful reply is ignored and an error is only logged, so the caller
     * learns nothing here of what became of the answer.
     */
    public void answer(int number, int option) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("number", String.valueOf(number));
        params.put("option", String.valueOf(option));
        AthenaServer.request("athena/quiz/answer", params, new AthenaServer.Callback() {
            @Override
            public void onData(JSONObject data) {
            }

            @Override
            public void onError(String message) {
                LogUtils.log("QuizController", "answer " + number + ": " + message);
            }
        });
    }

    private void poll() {
        if (!connected) {
            return;
        }
        AthenaServer.request("athena/quiz/state?uid=" + uid, null, new AthenaServer.Callback() {
            @Override
            public void onData(JSONObject data) {
                if (connected && listener != null) {
                    dispatch(data);
                }
                // The next poll is posted even after a disconnect. It then returns at its
                // connected check, which ends the chain.
                handler.postDelayed(poll, POLL_MILLIS);
            }

            @Override
            public void onError(String message) {
                handler.postDelayed(poll, POLL_MILLIS);
            }
        });
    }

    private void dispatch(JSONObject state) {
        JSONObject question = state.optJSONObject("question");
        // A question counts as new only if its number is higher than the last one. With
        // lastQuestion 3, a state still carrying question 3 is skipped, and question 4 is reported
        // once.
        if (question != null && question.optInt("number") > lastQuestion) {
            lastQuestion = question.optInt("number");
            List<String> options = new ArrayList<>();
            JSONArray array = question.optJSONArray("options");
            for (int i = 0; array != null && i < array.length(); i++) {
                options.add(array.optString(i));
            }
            listener.onQuestion(lastQuestion, question.optString("text"), options, question.optLong("remainingMillis"));
        }
        JSONObject result = state.optJSONObject("result");
        // Results follow the same rule using their own number. answer is the right option and
        // yours is the player's outcome.
        if (result != null && result.optInt("number") > lastResult) {
            lastResult = result.optInt("number");
            listener.onAnswerResult(lastResult, result.optInt("answer"), result.optString("yours"));
        }
        String newStage = state.optString("stage");
        // stage starts as null, so the first state always reports a stage, even the empty string
        // optString returns when the key is missing.
        if (!newStage.equals(stage)) {
            stage = newStage;
            listener.onStageChanged(stage);
        }
        // A reward of 0 or less, or a missing one, means no prize yet.
        if (!rewarded && state.optLong("reward") > 0) {
            rewarded = true;
            listener.onReward(new RewardInfo(state.optLong("reward")));
        }
    }
}
