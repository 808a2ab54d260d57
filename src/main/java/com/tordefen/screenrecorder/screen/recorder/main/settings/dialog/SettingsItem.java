/*
 * One row's data for SettingsAdapter, which hides a null subtitle or summary.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.dialog;

/** One choice of a settings dialog. */
public class SettingsItem {
    /**
     * STATE_DISABLED greys the row and blocks taps; STATE_SELECTED checks its radio.
     */
    public enum State {
        STATE_SELECTED, STATE_DISABLED, STATE_UNSELECTED
    }

    public String title;
    public String subtitle;
    public String summary;
    public State state;
}
