package com.cyrivo.client.android.myseekbar;

/**
 * Receives each progress change as one SeekParams snapshot, not separate values.
 */
public interface OnSeekListener {
    void onSeeking(SeekParams seekParams);

    /**
     * called when the finger starts sliding the indicator in the SeekBar.
     *
     * @param seekBar seekBar
     */
    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    /**
     * called when the finger stops sliding the indicator in the SeekBar.
     *
     * @param seekBar seekbar
     */
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
