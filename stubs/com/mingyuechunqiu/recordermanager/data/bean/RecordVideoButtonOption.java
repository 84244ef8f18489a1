// Stand-in for RecorderManager's RecordVideoButtonOption: the record button's colours.
package com.mingyuechunqiu.recordermanager.data.bean;

public class RecordVideoButtonOption {
    private int idleCircleColor;
    private int pressedCircleColor;

    public static class Builder {
        private final RecordVideoButtonOption option = new RecordVideoButtonOption();

        public Builder setIdleCircleColor(int color) {
            option.idleCircleColor = color;
            return this;
        }

        public Builder setPressedCircleColor(int color) {
            option.pressedCircleColor = color;
            return this;
        }

        public RecordVideoButtonOption build() {
            return option;
        }
    }
}
