package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.model.FacebookProfile;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.base.LiveTargetBaseItem;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget.LiveTargetData;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget.LiveTargetInfo;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget.LiveTargetItem;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget.LiveTargetPrimaryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private View show(LiveTargetBaseItem item, Object data, int pos, LinearLayout list) {
        View row = LayoutInflater.from(activity).inflate(item.getLayoutId(), list, false);
        item.bindViews(row);
        item.bindData(data, pos);
        list.addView(row);
        return row;
    }

    private static LiveTargetInfo target(String name, int type, Object value) {
        LiveTargetInfo info = new LiveTargetInfo();
        info.name = name;
        info.type = type;
        info.value = value;
        return info;
    }

    @Test
    public void liveTargetsTickTheSelectionLoadAvatarsAndReportTaps() throws Exception {
        LinearLayout list = new LinearLayout(activity);
        activity.setContentView(list);
        List<Object> taps = new ArrayList<>();
        // privacy choices with no selection: EVERYONE is ticked
        LiveTargetItem everyone = new LiveTargetItem();
        View everyoneRow = show(everyone, target("Public", 1, "EVERYONE"), 0, list);
        LiveTargetItem friends = new LiveTargetItem();
        friends.setItemClickListener((v, value, name, pos, item) -> taps.add(value));
        View friendsRow = show(friends, target("Friends", 1, "ALL_FRIENDS"), 1, list);
        assertTrue(everyoneRow.findViewById(R.id.item_selector_icon).isSelected());
        assertFalse(friendsRow.findViewById(R.id.item_selector_icon).isSelected());
        assertEquals(View.GONE, friendsRow.findViewById(R.id.item_avatar_icon_container).getVisibility());
        friendsRow.performClick();
        assertEquals(Arrays.asList("ALL_FRIENDS"), taps);

        // the groups header asks to expand, showing the spinner
        LiveTargetData groups = new LiveTargetData();
        groups.name = "My groups";
        groups.subTargets = new ArrayList<>();
        LiveTargetPrimaryItem header = new LiveTargetPrimaryItem();
        List<String> expanded = new ArrayList<>();
        header.setExpandClickListener((v, name, pos, item) -> expanded.add(name));
        View headerRow = show(header, groups, 2, list);
        assertEquals("My groups", ((TextView) headerRow.findViewById(R.id.item_name)).getText().toString());
        headerRow.performClick();
        assertEquals(Arrays.asList("My groups"), expanded);
        assertEquals(View.VISIBLE, headerRow.findViewById(R.id.item_progress_bar).getVisibility());
        header.getNode().setExpanded(true);
        header.showArrow();
        assertEquals(View.VISIBLE, headerRow.findViewById(R.id.item_arrow).getVisibility());
        headerRow.performClick();
        assertFalse(header.getNode().isExpanded());
        assertEquals(1, expanded.size());

        // a profile row with no avatar URL gets it from the server, and is ticked as the selection
        FacebookProfile me = new FacebookProfile();
        me.id = "10001";
        FacebookProfile selected = new FacebookProfile();
        selected.id = "10001";
        LiveTargetItem profile = new LiveTargetItem();
        profile.setSelectedValue(selected);
        View profileRow = show(profile, target("Me", 2, me), 3, list);
        assertTrue(profileRow.findViewById(R.id.item_selector_icon).isSelected());
        assertFalse(everyone.getType() == profile.getType());
        await(() -> me.avatarUrl != null);
        assertEquals("http://127.0.0.1:18080/graph/10001/avatar.png", me.avatarUrl);
        assertTrue(StandIn.received("/graph/10001/picture").contains("redirect=false"));

        // an unknown profile keeps no avatar
        FacebookProfile stranger = new FacebookProfile();
        stranger.id = "999";
        show(new LiveTargetItem(), target("Stranger", 2, stranger), 4, list);
        await(() -> {
            try {
                return !StandIn.received("/graph/999/picture").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertNull(stranger.avatarUrl);
    }
}
