// Stand-in for RecorderManager's recording screen: asks the device's camera app to record
// (ACTION_VIDEO_CAPTURE) and answers with the recorded file as RecordVideoResultInfo.
package com.mingyuechunqiu.recordermanager.feature.record;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo;

public class RecordVideoActivity extends Activity {
    static final String EXTRA_MAX_DURATION = "EXTRA_max_duration";
    static final String EXTRA_FRONT_CAMERA = "EXTRA_front_camera";
    public static final String EXTRA_RECORD_VIDEO_RESULT_INFO = "EXTRA_record_video_result_info";
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(EXTRA_MAX_DURATION, 30));
        if (getIntent().getBooleanExtra(EXTRA_FRONT_CAMERA, false)) {
            capture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        if (capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data != null ? data.getData() : null;
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
        } else {
            String[] cols = {MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION};
            String path = uri.getPath();
            int duration = 0;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                try (Cursor c = getContentResolver().query(uri, cols, null, null, null)) {
                    if (c != null && c.moveToFirst()) {
                        path = c.getString(0) != null ? c.getString(0) : path;
                        duration = c.getInt(1);
                    }
                } catch (RuntimeException ignored) {
                    // provider without media columns: keep the uri's own path
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RECORD_VIDEO_RESULT_INFO, new RecordVideoResultInfo(path, duration)));
        }
        finish();
    }
}
