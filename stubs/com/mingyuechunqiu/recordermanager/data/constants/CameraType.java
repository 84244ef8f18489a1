// Stand-in for RecorderManager's CameraType: which camera records.
package com.mingyuechunqiu.recordermanager.data.constants;

public enum CameraType {
    CAMERA_NOT_SET, CAMERA_FRONT, CAMERA_BACK
}
