/*
 * Callbacks for YouTubeLivePlayer's live buttons. Each one receives the tapped view, and the send
 * callback receives the chat field only when its trimmed text is non-empty.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.player.youtube;

import android.view.View;
import android.widget.EditText;

/** The live controls of {@link YouTubeLivePlayer}: chat input, subscribe, replay and donate. */
public interface YouTubeLiveControllerHost {
    interface LiveControllerListener {
        void onSendComment(EditText editText);

        void onSubscribeClick(View v);

        void onReplayClick(View v);

        void onDonateClick(View v);
    }
}
