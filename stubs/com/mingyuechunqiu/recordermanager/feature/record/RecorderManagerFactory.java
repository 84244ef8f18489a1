// Stand-in for RecorderManager's factory: hands out the video-recording request.
package com.mingyuechunqiu.recordermanager.feature.record;

public final class RecorderManagerFactory {
    private RecorderManagerFactory() {
    }

    public static RecordVideoRequest getRecordVideoRequest() {
        return new RecordVideoRequest();
    }
}
