/*
 * Second welcome page, which inflates its layout and wires the start button to the hosting
 * activity's page advance.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Second page of the welcome guide; its button ends the guide.
 */
public class WelcomeSecondFragment extends Fragment {

    public static Fragment newInstance() {
        return new WelcomeSecondFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.durec_welcome_second, container, false);
        // The host is cast to WelcomeActivity, so this fragment must only be added to that
        // activity.
        view.findViewById(R.id.durec_welcome_start).setOnClickListener(
                v -> ((WelcomeActivity) getActivity()).advancePage());
        return view;
    }
}
