package com.cyrivo.client.android.scan.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.io.IOException;

/**
 * Owns the scanner's camera. The camera is a device this host does not drive: its frames come
 * from offerFrame, which the host (or a test) calls with each picture the camera would deliver.
 * The decoder asks for frames with requestPreviewFrame; a frame goes to the latest request once,
 * so a frame that did not decode is not decoded again.
 */
public final class CameraManager {
    private static CameraManager cameraManager;
    private final Context context;
    private boolean open;
    private boolean previewing;
    private Bitmap pendingFrame;
    private Handler previewHandler;
    private int previewMessage;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera for the preview surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        open = true;
    }

    public synchronized void closeDriver() {
        stopPreview();
        open = false;
        pendingFrame = null;
    }

    public synchronized void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
        previewHandler = null;
    }

    /**
     * A frame from the camera. It is kept until the decoder asks for one, or handed over at once if
     * a request is waiting.
     */
    public synchronized void offerFrame(Bitmap frame) {
        pendingFrame = frame;
        deliver();
    }

    /**
     * Asks for the next frame: it is sent to handler as message with the Bitmap as obj.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        previewHandler = handler;
        previewMessage = message;
        deliver();
    }

    private void deliver() {
        if (open && previewing && previewHandler != null && pendingFrame != null) {
            previewHandler.obtainMessage(previewMessage, pendingFrame).sendToTarget();
            previewHandler = null;
            pendingFrame = null;
        }
    }

    /**
     * The square in the middle of the screen where codes are aimed, 5/8 of the shorter side.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Point screen = new Point(dm.widthPixels, dm.heightPixels);
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The luminance of a camera frame, as zxing reads it.
     */
    public LuminanceSource buildLuminanceSource(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }
}
