/*
 * Countdown owned by a SendCodeTask after a code is sent. Each tick writes the seconds left onto
 * the task's button, and the finish resets the label and re-enables the button.
 */
package com.cyrivo.client.android.dialog;

import android.os.CountDownTimer;

import com.cyrivo.client.android.R;

class CodeCountdownTimer extends CountDownTimer {
    final SendCodeTask owner;

    CodeCountdownTimer(SendCodeTask owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        // 倒计时完成
        owner.button.setText(owner.activity.getResources().getString(R.string.get_verify_code));
        owner.button.setEnabled(true);
    }

    /**
     * Integer division truncates, so 1,900 ms left shows 1.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // 更新倒计时
        owner.button.setText(String.format(owner.activity.getResources().getString(R.string.action_fetch_code_again),
                millisUntilFinished / 1000));
    }
}
