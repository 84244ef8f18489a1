// Stand-in for RecorderManager's RecordVideoOption: the longest recording (seconds), the button
// and the camera.
package com.mingyuechunqiu.recordermanager.data.bean;

import com.mingyuechunqiu.recordermanager.data.constants.CameraType;

public class RecordVideoOption {
    private int maxDuration = 30;
    private RecordVideoButtonOption buttonOption;
    private CameraType cameraType = CameraType.CAMERA_NOT_SET;

    public int getMaxDuration() {
        return maxDuration;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public static class Builder {
        private final RecordVideoOption option = new RecordVideoOption();

        public Builder setMaxDuration(int seconds) {
            option.maxDuration = seconds;
            return this;
        }

        public Builder setRecordVideoButtonOption(RecordVideoButtonOption buttonOption) {
            option.buttonOption = buttonOption;
            return this;
        }

        public Builder setCameraType(CameraType cameraType) {
            option.cameraType = cameraType;
            return this;
        }

        public RecordVideoOption build() {
            return option;
        }
    }
}
