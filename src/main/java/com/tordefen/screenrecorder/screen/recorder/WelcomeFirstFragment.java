/*
 * First page of the welcome guide, which only inflates its layout and leaves attaching it to the
 * container.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import smart.screen.recoder.screenshot.sound.R;

/**
 * First page of the welcome guide.
 */
public class WelcomeFirstFragment extends Fragment {

    /**
     * Each call returns a fresh instance with no arguments.
     */
    public static Fragment newInstance() {
        return new WelcomeFirstFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.durec_welcome_first, container, false);
    }
}
