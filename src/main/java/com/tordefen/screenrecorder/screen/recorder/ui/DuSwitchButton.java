/*
 * A Switch with an optional click interceptor that sees the current state and can veto the toggle.
 * It also has a checked-change listener that receives a DuSwitchButton instead of a
 * CompoundButton.
 */
package com.tordefen.screenrecorder.screen.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * The app's on/off switch. A click interceptor may cancel a toggle before it happens.
 */
public class DuSwitchButton extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(DuSwitchButton buttonView, boolean isChecked);
    }

    /**
     * Consulted in performClick before any toggle happens.
     */
    public interface ClickInterceptor {
        /** Called with the current state; true cancels the toggle. */
        boolean intercept(boolean current);
    }

    private ClickInterceptor clickInterceptor;

    public DuSwitchButton(Context context) {
        super(context);
    }

    public DuSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getCheckStatus() {
        return isChecked();
    }

    public void setClickInterceptor(ClickInterceptor interceptor) {
        this.clickInterceptor = interceptor;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A null listener clears the platform listener. Any other listener is wrapped so that it
        // receives this switch and the new state.
        super.setOnCheckedChangeListener(listener == null ? null
                : (CompoundButton button, boolean checked) -> listener.onCheckedChanged(this, checked));
    }

    @Override
    public boolean performClick() {
        // Switch toggles inside super.performClick, so returning true here skips the toggle and
        // any click listener while still reporting the click as handled. For example, if the
        // switch is checked and intercept(true) returns true, it stays checked.
        if (clickInterceptor != null && clickInterceptor.intercept(isChecked())) {
            return true;
        }
        return super.performClick();
    }
}
