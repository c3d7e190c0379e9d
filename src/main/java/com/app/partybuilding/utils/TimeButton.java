/*
 * Counts down on a text view: every tick disables it and shows the seconds left. onFinish restores
 * the text captured in the constructor and enables the view again.
 */
package com.app.partybuilding.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class TimeButton extends CountDownTimer {
    private TextView mView;
    private CharSequence mText;

    public TimeButton(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mView = view;
        mText = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setEnabled(false);
        // Rounds up so the label never shows 0 while time remains: 59001 ms gives (59001 + 999) /
        // 1000 = 60.
        mView.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mView.setText(mText);
        mView.setEnabled(true);
    }
}
