/*
 * Runs a repeating 140-second countdown that fills a MiningProgressBarNew while AppSession reports
 * mining as started. Each timer starts a new one from onFinish, so the cycle continues until stop
 * cancels the current timer and clears the bar.
 */
package com.cyrivo.client.android.view;

import android.os.CountDownTimer;

import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.widget.MiningProgressBarNew;

@SuppressWarnings("FieldCanBeLocal")
class MiningProgressBarController {
    /**
     * Tick period in milliseconds: 100 ms gives 1400 ticks per 140000 ms cycle.
     */
    private static final int INTREVAL   			    = 100;

    private       CountDownTimer matchCountDown;

    private final MiningProgressBarNew matchProgress;

    AppSession iCenter;

    MiningProgressBarController(MiningProgressBarNew matchProgress) {
        this.matchProgress = matchProgress;
        iCenter = AppSession.getInstance();
        initFields();
    }

    private void CountDown() {
        matchProgress.setMax(140*1000);
        matchCountDown = new CountDownTimer(140*1000, INTREVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the time elapsed, so 30000 ms left gives 110000 of 140000; while
                // mining is not started the bar keeps its last value.
                if(iCenter.isMiningStarted()) {
                    matchProgress.setProgress((int) (140*1000 - millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                matchProgress.setProgress(0);
                // restart the cycle with a fresh timer
                CountDown();
            }
        }.start();
    }

    private void initFields() {
        CountDown();
    }

    /**
     * Cancels whichever timer is current, since each restart overwrites matchCountDown.
     */
    public void stop() {
        if (matchCountDown != null)
            matchCountDown.cancel();
        matchProgress.setProgress(0);
    }

}
