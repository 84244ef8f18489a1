/*
 * Opens the camera on a preview surface, decodes codes through a CaptureHandler, and once
 * handleDecode runs it beeps, vibrates and returns the decoded text to the caller in the "address"
 * extra. The camera opens only when the activity is resumed and the preview surface exists.
 * onResume opens it at once if hasSurface is set; otherwise it registers for surfaceCreated, which
 * opens it. onPause stops the handler and closes the driver, so every resume opens the camera
 * again. The "index" extra read in init decides which result code the caller receives.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.scan.camera.CameraManager;
import com.cyrivo.client.android.scan.decoding.CaptureHandler;
import com.cyrivo.client.android.scan.decoding.InactivityTimer;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.zxing.view.ViewfinderView;

import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans a code with the camera and returns the decoded address to the caller.
 */
public class CaptureActivity extends SwftBaseActivity implements
	SurfaceHolder.Callback {

    private CaptureHandler handler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Picks the result code in handleDecode: 1 gives 199 and 2 gives 198.
     */
    private int dex = 1;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
	    mediaPlayer.seekTo(0);
	}
    };

    @Override
    protected int getContentViewResId() {
	return R.layout.activity_capture;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
	// Only the exact string "2" selects 2; a missing, empty or other value such as "3" keeps the
	// default 1.
	String index = getIntent().getStringExtra("index");
	if (!FormatUtils.isEmpty(index)) {
	    if (index.equals("2")) {
		dex = 2;
	    }
	}

	// Sets up the shared CameraManager that initCamera and onPause later reach through
	// CameraManager.get().
	CameraManager.init(getApplication());
	viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	// Starting false makes the first onResume wait for surfaceCreated rather than open the camera
	// on a surface that does not exist yet.
	hasSurface = false;
	inactivityTimer = new InactivityTimer(this);
	findViewById(R.id.capture_close).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			finish();
		    }
		});
    }

    @Override
    protected boolean initOptionsMenu(final Menu menu) {
	return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
	return null;
    }

    @Override
    protected boolean needActionBar() {
	return false;
    }

    @Override
    protected void onResume() {
	// Any Throwable here is logged and swallowed, including one from super.onResume, so a failure
	// leaves the screen up without a camera or a beep.
	try {
	    super.onResume();
	    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_surface_view);
	    SurfaceHolder surfaceHolder = surfaceView.getHolder();
	    // A surface that survived a pause gets no new surfaceCreated call, so the camera must be
	    // reopened here.
	    if (hasSurface) {
		initCamera(surfaceHolder);
	    } else {
		surfaceHolder.addCallback(this);
	    }
	    // These stay null when passed to CaptureHandler, because this class never assigns any
	    // other value.
	    decodeFormats = null;
	    characterSet = null;
	    playBeep = true;
	    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
	    // In silent or vibrate ringer mode the beep is turned off, but vibration stays on.
	    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
		playBeep = false;
	    }
	    initBeepSound();
	    vibrate = true;
	} catch (Throwable ce) {
	    AndroidUtils.logError(CaptureActivity.class, ce);
	}
    }

    @Override
    protected void onPause() {
	super.onPause();
	// The handler is nulled after quitting so that the next initCamera builds a fresh one.
	if (handler != null) {
	    handler.quitSynchronously();
	    handler = null;
	}
	CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
	inactivityTimer.shutdown();
	if (mediaPlayer != null) {
	    mediaPlayer.release();
	    mediaPlayer = null;
	}
	super.onDestroy();
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(Result result, Bitmap barcode) {
	// The result code depends on dex: an "index" of "2" gives 198, anything else gives 199.
	// finish() right after setResult closes the scanner after this decode.
	inactivityTimer.onActivity();
	playBeepSoundAndVibrate();
	Intent intent = new Intent();
	intent.putExtra("address", result.getText());
	if (dex == 1) {
	    setResult(199, intent);
	} else {
	    setResult(198, intent);
	}
	finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
	// If the driver fails to open, the method returns without creating a handler, so nothing is
	// decoded until the next resume.
	try {
	    CameraManager.get().openDriver(surfaceHolder);
	} catch (IOException ioe) {
	    return;
	} catch (RuntimeException e) {
	    return;
	}
	if (handler == null) {
	    handler = new CaptureHandler(this, decodeFormats, characterSet);
	}
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
	// The guard keeps a repeated surfaceCreated call from opening the camera twice.
	if (!hasSurface) {
	    hasSurface = true;
	    initCamera(holder);
	}

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
	// Clearing the flag makes the next onResume wait for surfaceCreated again.
	hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
    int height) {

    }

    public ViewfinderView getViewfinderView() {
	return viewfinderView;
    }

    public Handler getHandler() {
	return handler;
    }

    public void drawViewfinder() {
	viewfinderView.drawViewfinder();
    }

    /**
     * The player is built only when beeping is allowed and no player exists yet, so it is created
     * at most once per activity. If loading fails it is released and nulled, and no sound plays.
     */
    private void initBeepSound() {
	if (playBeep && mediaPlayer == null) {
	    // Lets the hardware volume keys control the music stream, the stream the beep plays on.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    mediaPlayer = new MediaPlayer();
	    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    mediaPlayer.setOnCompletionListener(beepListener);
	    AssetFileDescriptor file = getResources().openRawResourceFd(
		    R.raw.beep);
	    try {
		mediaPlayer.setDataSource(file.getFileDescriptor(),
			file.getStartOffset(), file.getLength());
		file.close();
		mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
		mediaPlayer.prepare();
	    } catch (IOException e) {
		mediaPlayer.release();
		mediaPlayer = null;
	    }
	}
    }

    private void playBeepSoundAndVibrate() {
	// Sound needs a prepared player. beepListener rewinds it after each play, so the next start
	// plays from the beginning.
	if (playBeep && mediaPlayer != null) {
	    mediaPlayer.start();
	}
	if (vibrate) {
	    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	    // Vibrates for VIBRATE_DURATION, which is 200 ms.
	    vibrator.vibrate(VIBRATE_DURATION);
	}
    }
}
