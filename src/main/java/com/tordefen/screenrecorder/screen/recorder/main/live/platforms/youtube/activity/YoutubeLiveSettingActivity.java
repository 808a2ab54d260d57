/*
 * Lets the user pick the YouTube live privacy, resolution and latency from radio-list dialogs, and
 * toggle the delay and cover switches. YoutubeLiveOptions supplies the choices, says which entries
 * are enabled and provides the setters; YoutubeLiveConfig holds the saved values. Each row's click
 * calls choose with the option names, optional subtitles, the saved index, an enabled test and a
 * setter. After a pick, refresh rereads the stored values into the three summary labels, so the
 * labels show what was written rather than what was tapped.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.config.YoutubeLiveConfig;
import com.tordefen.screenrecorder.screen.recorder.main.settings.dialog.SettingsDialog;
import com.tordefen.screenrecorder.screen.recorder.main.settings.dialog.SettingsItem;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

import smart.screen.recoder.screenshot.sound.R;

/** The YouTube live settings: privacy, resolution, latency, delay and cover, stored in YoutubeLiveConfig. */
public class YoutubeLiveSettingActivity extends BaseActivity {
    private YoutubeLiveOptions options;
    private TextView privacyValue;
    private TextView resolutionValue;
    private TextView latencyValue;

    public static void start(Context context) {
        context.startActivity(new Intent(context, YoutubeLiveSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_youtube_live_setting_layout);
        TitleBar.create(this).setTitle(R.string.durec_live_settings).setBackListener(this::finish);
        options = new YoutubeLiveOptions(this);
        privacyValue = findViewById(R.id.live_setting_privacy_value);
        resolutionValue = findViewById(R.id.live_setting_resolution_value);
        latencyValue = findViewById(R.id.live_setting_latency_value);
        // Privacy names are resolved once here from the option keys, in the same order as
        // getPrivacyOptions, so a dialog position is also an index into that key list.
        List<String> privacyNames = new ArrayList<>();
        for (String key : options.getPrivacyOptions()) {
            privacyNames.add(options.getPrivacyName(key));
        }
        // The saved privacy key is looked up among the option keys; a key not in the list gives
        // -1, and then no row starts selected. Every privacy row is enabled.
        findViewById(R.id.live_setting_privacy).setOnClickListener(v -> choose(R.string.durec_live_privacy, privacyNames,
                options.getPrivacyDescriptions(),
                options.getPrivacyOptions().indexOf(YoutubeLiveConfig.getInstance().getPrivacy()), i -> true,
                options::setPrivacy));
        findViewById(R.id.live_setting_resolution).setOnClickListener(v -> choose(R.string.durec_live_resolution,
                options.getResolutions(), null, options.getResolutions().indexOf(options.getSavedResolution()),
                options::isResolutionEnabled, options::setResolution));
        findViewById(R.id.live_setting_latency).setOnClickListener(v -> choose(R.string.durec_live_latency,
                options.getLatencyOptions(), options.getLatencyDescriptions(),
                options.getLatencyOptions().indexOf(options.getCurrentLatencyName()), options::isLatencyEnabled,
                options::setLatency));

        DuSwitchButton delay = findViewById(R.id.live_setting_delay_switch);
        // The delay row is hidden when YoutubeLiveOptions turns the delay setting off, but the
        // switch is still primed from the stored value.
        findViewById(R.id.live_setting_item_delay_time).setVisibility(
                YoutubeLiveOptions.isDelaySettingEnabled() ? View.VISIBLE : View.GONE);
        delay.setChecked(YoutubeLiveConfig.getInstance().isDelayEnabled());
        // The cast gives the lambda DuSwitchButton's own listener type; each toggle is passed
        // straight to options.setDelayEnabled.
        delay.setOnCheckedChangeListener((DuSwitchButton.OnCheckedChangeListener) (button, checked) -> options.setDelayEnabled(checked));
        DuSwitchButton cover = findViewById(R.id.live_setting_cover_switch);
        findViewById(R.id.live_setting_set_cover).setVisibility(
                YoutubeLiveOptions.isCoverSettingEnabled() ? View.VISIBLE : View.GONE);
        cover.setChecked(YoutubeLiveConfig.getInstance().isCoverSet());
        cover.setOnCheckedChangeListener((DuSwitchButton.OnCheckedChangeListener) (button, checked) -> YoutubeLiveOptions.setCoverSet(checked));
        refresh();
    }

    private void refresh() {
        privacyValue.setText(options.getPrivacyName(YoutubeLiveConfig.getInstance().getPrivacy()));
        resolutionValue.setText(options.getSavedResolution());
        latencyValue.setText(options.getCurrentLatencyName());
    }

    private void choose(int titleRes, List<String> names, List<String[]> extras, int selected, IntPredicate enabled,
                        IntConsumer pick) {
        List<SettingsItem> items = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            SettingsItem item = new SettingsItem();
            item.title = names.get(i);
            // A row's subtitle is the first string of its extras entry. With no extras list, or
            // with a null entry, the row has no subtitle.
            item.subtitle = extras == null || extras.get(i) == null ? null : extras.get(i)[0];
            // The saved choice is always shown selected, even when the enabled test would reject
            // it; the test sets every other row to unselected or disabled. For example, with
            // selected 1 and rows 0 and 2 failing the test, the rows read disabled, selected,
            // disabled.
            item.state = i == selected ? SettingsItem.State.STATE_SELECTED
                    : enabled.test(i) ? SettingsItem.State.STATE_UNSELECTED : SettingsItem.State.STATE_DISABLED;
            items.add(item);
        }
        SettingsDialog dialog = new SettingsDialog(this);
        dialog.setItems(R.layout.durec_settings_subhead_radiobtn, items);
        dialog.setDialogTitle(getString(titleRes));
        dialog.setOnItemClickListener((view, position, item) -> {
            // The clicked position goes to the setter unchanged, so the names list must stay in
            // the setter's order.
            pick.accept(position);
            refresh();
        });
        dialog.show();
    }

    @Override
    public String getPageName() {
        return "youtube live settings";
    }
}
