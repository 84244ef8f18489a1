// Stand-in for RecorderManager's video-recording request: starts RecordVideoActivity, which
// answers the caller with RecordVideoResultInfo under EXTRA_record_video_result_info.
package com.mingyuechunqiu.recordermanager.feature.record;

import android.app.Activity;
import android.content.Intent;

import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoRequestOption;
import com.mingyuechunqiu.recordermanager.data.constants.CameraType;

public class RecordVideoRequest {
    public void startRecordVideo(Activity activity, int requestCode, RecordVideoRequestOption option) {
        Intent intent = new Intent(activity, RecordVideoActivity.class)
                .putExtra(RecordVideoActivity.EXTRA_MAX_DURATION, option.getRecordVideoOption().getMaxDuration())
                .putExtra(RecordVideoActivity.EXTRA_FRONT_CAMERA, option.getRecordVideoOption().getCameraType() == CameraType.CAMERA_FRONT);
        activity.startActivityForResult(intent, requestCode);
    }
}
