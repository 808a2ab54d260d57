/*
 * Callback that receives an avatar URL string through onAvatarChanged.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.core.account;

public interface AvatarListener {
    void onAvatarChanged(String url);
}
