/*
 * Popup view for a win. It shows an amount in dollars and forwards taps on its share and
 * withdrawal texts to an optional OnTipWinListener. getContentView supplies the layout, and
 * initViews finds the three texts and wires their clicks.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.tip;

import android.content.Context;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.ui.FontTextView;

/**
 * 弹窗提示
 */
public class TipWinView extends TipBaseView {

    private FontTextView moneyText;
    private FontTextView shareText;
    private FontTextView withdrawalText;

    /**
     * May be null, and then taps do nothing. It is read at click time, so it can be set before or
     * after initViews.
     */
    private OnTipWinListener tipListener;

    public TipWinView(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.durec_athena_tip_win;
    }

    @Override
    public void initViews() {
        moneyText = (FontTextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.win_ftv_money);
        shareText = (FontTextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.win_ftv_share);
        withdrawalText = (FontTextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.win_ftv_withdrawal);

        shareText.setOnClickListener(view -> {
            if (tipListener != null) {
                tipListener.onShareClick();
            }
        });

        withdrawalText.setOnClickListener(view -> {
            if (tipListener != null) {
                tipListener.onWithdrawalClick();
            }
        });
    }

    /**
     * Formatting is left to AthenaUtils.formatDollars. moneyText is set only in initViews, so this
     * must be called after that.
     */
    public void setMoney(long money) {
        moneyText.setText(AthenaUtils.formatDollars(getContext(), money));
    }

    public void setOnTipWinListener(OnTipWinListener tipListener) {
        this.tipListener = tipListener;
    }

    public interface OnTipWinListener {
        void onShareClick();

        void onWithdrawalClick();
    }
}
