/*
 * Bundles the values handed to OnSeekListener.onSeeking during a seek; only code in this package
 * can construct one, bound to its bar.
 */
package com.cyrivo.client.android.myseekbar;

/**
 * the params entity info when seeking
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;

    public float progressFloat;

    public boolean fromUser;

    public int thumbPosition;

    public String tickText;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
