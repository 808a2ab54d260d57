/*
 * Plain holder for a profile's id and avatar URL, filled by FacebookAvatarLoader.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.model;

public class FacebookProfile {
    public String id;
    public String avatarUrl;
}
