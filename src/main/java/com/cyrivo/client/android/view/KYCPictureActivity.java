/*
 * Drives the identity-verification upload screen: the user supplies a front, back and hand-held ID
 * photo plus a short front-camera video, and each one is uploaded as soon as it is chosen or
 * recorded. Photo taps go through scanQR, then the Matisse picker, then onActivityResult, then
 * updatePhoto. Video taps go through validateVideoPermission, then startVideo, then
 * onActivityResult, then updateVideo. Each upload writes its outcome into a status TextView, and
 * the submit button reads those texts back through valideteUpImgState before updateKYCInfo sends
 * infoBean. The field index carries the chosen photo slot across a runtime permission prompt.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoButtonOption;
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoOption;
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoRequestOption;
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo;
import com.mingyuechunqiu.recordermanager.data.constants.CameraType;
import com.mingyuechunqiu.recordermanager.feature.record.RecorderManagerFactory;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.DownloadInfo;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.BitmapUtil;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.GifSizeFilter;
import com.cyrivo.client.android.util.GlideEngine;
import com.cyrivo.client.android.util.JsonUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class KYCPictureActivity extends SwftBaseActivity {

    private LinearLayout card1Linear;

    private TextView card1State;

    private ImageView card1Img;

    private LinearLayout card2Linear;

    private TextView card2State;

    private ImageView card2Img;

    private LinearLayout card3Linear;

    private TextView card3State;

    private ImageView card3Img;

    private TextView zInfo;

    private TextView fInfo;

    private TextView handInfo;


    private LinearLayout cardLinear;

    private TextView vInfo;

    private TextView cardState;

    private TextView vCode1;

    private TextView vCode2;

    private TextView vCode3;

    private TextView vCode4;

    private String name;

    private String country;

    private String cardType;

    private String cardNumber;

    /**
     * Set to this activity in init so the anonymous listeners, callbacks and AsyncTasks can reach
     * the context.
     */
    private SwftBaseActivity activity;

    /**
     * Built once in init from the intent extras and submitted unchanged by updateKYCInfo.
     */
    private UserBean infoBean;

    /**
     * Request code of the photo slot last tapped; starts at 0. onRequestPermissionsResult reads it
     * to reopen the picker for that slot, because the permission callback only receives the
     * permission request code.
     */
    private int index = 0;

    /**
     * The two permission request codes let onRequestPermissionsResult tell the photo path from the
     * video path.
     */
    private final int PERMISSION_REQUEST_CODE_SCAN_QR = 200;
    private final int PERMISSION_REQUEST_CODE_VIDEO_QR = 201;

    /**
     * The REQUEST_CODE_CHOOSE values double as slot identifiers: 10 is the front photo, 11 the
     * back, 12 the hand-held photo and 13 the recorded video.
     */
    private final int REQUEST_CODE_CHOOSE1 = 10;

    private final int REQUEST_CODE_CHOOSE2 = 11;

    private final int REQUEST_CODE_CHOOSE3 = 12;

    private final int REQUEST_CODE_CHOOSE4 = 13;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_kyc_picture;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        AndroidUtils.setupStatusBar(this);
        Intent i = getIntent();
        // The extras are keyed "name", "country", "cardType" and "card", and are copied into
        // infoBean for the final submission.
        name = i.getStringExtra("name");
        country = i.getStringExtra("country");
        cardType = i.getStringExtra("cardType");
        cardNumber = i.getStringExtra("card");

        infoBean = new UserBean();
        infoBean.setRealUserNo(name);
        infoBean.setNationality(country);
        infoBean.setIdType(cardType);
        infoBean.setIdCard(cardNumber);

        // infoBean passes through iCenter.fillUserBean after the extras are set, so the submitted
        // bean carries both.
        iCenter.fillUserBean(activity, infoBean);

        findViewById(R.id.kyc_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        card1Linear = findViewById(R.id.card_z_linear);
        card1State = findViewById(R.id.card_z_state);
        card1Img = findViewById(R.id.card_z_img);

        card2Linear = findViewById(R.id.card_f_linear);
        card2State = findViewById(R.id.card_f_state);
        card2Img = findViewById(R.id.card_f_img);

        card3Linear = findViewById(R.id.card_hand_linear);
        card3State = findViewById(R.id.card_hand_state);
        card3Img = findViewById(R.id.card_hand_img);

        zInfo = findViewById(R.id.card_z_state_info);
        fInfo = findViewById(R.id.card_f_state_info);
        handInfo = findViewById(R.id.card_hand_state_info);


        cardLinear = findViewById(R.id.card_video_linear);
        vInfo = findViewById(R.id.video_state_info);
        cardState = findViewById(R.id.video_state);

        vCode1 = findViewById(R.id.video_code1);
        vCode2 = findViewById(R.id.video_code2);
        vCode3 = findViewById(R.id.video_code3);
        vCode4 = findViewById(R.id.video_code4);

        String language = iCenter.getLanguage();
        // The explanatory texts under each card and the video are made visible only when the
        // language code starts with "zh"; otherwise they keep the visibility set in the layout.
        if (language.startsWith("zh")) {
            zInfo.setVisibility(View.VISIBLE);
            fInfo.setVisibility(View.VISIBLE);
            handInfo.setVisibility(View.VISIBLE);
            vInfo.setVisibility(View.VISIBLE);
        }

        card1Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard gates every tap handler on this screen, so a burst of taps starts at
                // most the allowed number of pickers, recordings or submissions.
                if (ClickGuard.isClickAllowed()) {
                    // index must be set before scanQR, because if permissions are missing the
                    // picker is opened later from onRequestPermissionsResult using this field.
                    index = REQUEST_CODE_CHOOSE1;
                    scanQR(REQUEST_CODE_CHOOSE1);
                }
            }
        });

        card2Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    index = REQUEST_CODE_CHOOSE2;
                    scanQR(REQUEST_CODE_CHOOSE2);
                }
            }
        });

        card3Linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    index = REQUEST_CODE_CHOOSE3;
                    scanQR(REQUEST_CODE_CHOOSE3);
                }
            }
        });

        cardLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    validateVideoPermission();
                }
            }
        });

        findViewById(R.id.kyc_sb_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // Submission happens only after all four status texts read as uploaded;
                    // otherwise valideteUpImgState has already shown a toast.
                    if (!valideteUpImgState()) {
                        return;
                    }
                    updateKYCInfo();
                }
            }
        });

        // A fresh verification code is fetched each time the screen is initialised.
        getRandomCode();
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    /**
     * Posts a filled UserBean to "kyc/getRandomNum" with a wait dialog showing. A resCode of "800"
     * is treated as success, and the first four characters of "data" are shown one per vCode view.
     * Any other code shows the server's resMsg in an error dialog. An empty or unreadable body
     * shows the access-denied toast.
     */
    private void getRandomCode() {
        UserBean bean = new UserBean();
        iCenter.fillUserBean(activity, bean);
        showWaitDialog();
        ApiCalls.postJson(iCenter.getUserAgent(), "kyc/getRandomNum", bean, new JsonCallback<ResponseBody>(activity) {

            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    JsonNode node = JsonUtils.parseJsonNode(response.string());
                    if (node != null && node.size() != 0) {
                        String resCode = node.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            String vc = node.get("data").getValueAsText();
                            if (vc != null) {
                                // Characters go by position, for example data "7A3K" gives vCode1
                                // "7", vCode2 "A", vCode3 "3" and vCode4 "K". The data therefore
                                // needs at least four characters.
                                vCode1.setText(String.valueOf(vc.charAt(0)));
                                vCode2.setText(String.valueOf(vc.charAt(1)));
                                vCode3.setText(String.valueOf(vc.charAt(2)));
                                vCode4.setText(String.valueOf(vc.charAt(3)));
                            }
                        } else {
                            String resMsg = node.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(activity);
                }
                // The wait dialog is hidden after every parse outcome, including the IOException
                // path; onFail hides it separately.
                hideWaitDialog();
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

        });


    }

    /**
     * The picker needs both CAMERA and WRITE_EXTERNAL_STORAGE. If either is missing, both are
     * requested under PERMISSION_REQUEST_CODE_SCAN_QR, and requestCode is not forwarded, so the
     * slot comes from the index field.
     */
    private void scanQR(int requestCode) {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            selectPhoto(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, PERMISSION_REQUEST_CODE_SCAN_QR);
        }
    }

    /**
     * Opens Matisse for a single image with in-picker camera capture and the original-size option
     * enabled. The chosen path comes back to onActivityResult under the given requestCode.
     */
    private void selectPhoto(int requestCode) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .countable(false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.swftcoin.fileprovider"))
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 10485760))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three photo branches differ only in target ImageView, upload name prefix and slot
        // code. A cancelled pick (resultCode not RESULT_OK) does nothing.
        if (requestCode == REQUEST_CODE_CHOOSE1 && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            // Only the first path is used, matching maxSelectable(1).
            String videoPath = paths.get(0);
            if (FormatUtils.isEmpty(videoPath)) {
                return;
            }
            // The preview is set before uploading, so the image shows even if the upload later
            // fails; the status text then tells the outcome.
            card1Img.setImageBitmap(BitmapUtil.decodeScaledBitmap(activity, card1Img, videoPath));
            // The wait dialog opened here is closed in updatePhoto's onPostExecute.
            showWaitDialog();
            File file = new File(videoPath);
            DownloadInfo info = new DownloadInfo();
            info.setFile(file);
            // The server-side name is a fixed prefix plus the picked file's extension. For
            // example, ".../IMG_01.jpg" gives the file name "frontOfIdCard.jpg" and the
            // description "image/jpg".
            info.setFileName("frontOfIdCard." + videoPath.substring(videoPath.lastIndexOf(".") + 1));
            info.setDescription("image/" + videoPath.substring(videoPath.lastIndexOf(".") + 1));

            updatePhoto(REQUEST_CODE_CHOOSE1, info);
        } else if (requestCode == REQUEST_CODE_CHOOSE2 && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            String videoPath = paths.get(0);
            if (FormatUtils.isEmpty(videoPath)) {
                return;
            }
            card2Img.setImageBitmap(BitmapUtil.decodeScaledBitmap(activity, card2Img, videoPath));

            showWaitDialog();
            File file = new File(videoPath);
            DownloadInfo info = new DownloadInfo();
            info.setFile(file);
            info.setFileName("overleafOfIdCard." + videoPath.substring(videoPath.lastIndexOf(".") + 1));
            info.setDescription("image/" + videoPath.substring(videoPath.lastIndexOf(".") + 1));

            updatePhoto(REQUEST_CODE_CHOOSE2, info);

        } else if (requestCode == REQUEST_CODE_CHOOSE3 && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            String videoPath = paths.get(0);
            if (FormatUtils.isEmpty(videoPath)) {
                return;
            }
            card3Img.setImageBitmap(BitmapUtil.decodeScaledBitmap(activity, card3Img, videoPath));

            showWaitDialog();
            File file = new File(videoPath);
            DownloadInfo info = new DownloadInfo();
            info.setFile(file);
            info.setFileName("holdIdCard." + videoPath.substring(videoPath.lastIndexOf(".") + 1));
            info.setDescription("image/" + videoPath.substring(videoPath.lastIndexOf(".") + 1));

            updatePhoto(REQUEST_CODE_CHOOSE3, info);
        } else if (requestCode == REQUEST_CODE_CHOOSE4 && resultCode == RESULT_OK) {
            // 处理录制视频结果
            RecordVideoResultInfo resultInfo = data.getParcelableExtra("EXTRA_record_video_result_info");
            // Unlike the photo branches, the video upload sets no description, and nothing happens
            // if the recorder returns no result info or an empty path.
            if (resultInfo != null) {
                String path = resultInfo.getFilePath();
                if (!FormatUtils.isEmpty(path)) {
                    showWaitDialog();
                    File file = new File(path);
                    DownloadInfo info = new DownloadInfo();
                    info.setFile(file);
                    // The recorded file is sent as "kycVideo." plus its extension, for example
                    // "kycVideo.mp4".
                    info.setFileName("kycVideo." + path.substring(path.lastIndexOf(".") + 1));

                    updateVideo(info);
                }
            }
        }
    }

    /**
     * Sends the session fields and one image file from a background AsyncTask, then updates the
     * slot's status view on the UI thread. Success gives a green border with the success text, and
     * any other resCode gives the error dialog plus a red border with the failure text. A null or
     * empty response only shows a toast and leaves the status text as it was.
     */
    private void updatePhoto(final int index, final DownloadInfo info) {
        UserBean bean = new UserBean();
        iCenter.fillUserBean(activity, bean);
        // Round-tripping the bean through JSON turns its properties into a plain Map that
        // uploadFiles can send alongside the file.
        final Map map = JsonUtils.parseJsonObject(JsonUtils.toJsonString(bean), Map.class);

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().uploadFiles(map, info);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        // This index is the method parameter, which shadows the field. The status
                        // view updated is the slot the upload started for, even if the user has
                        // tapped another slot meanwhile.
                        if (index == REQUEST_CODE_CHOOSE1) {
                            card1State.setBackgroundResource(R.drawable.shape_green_line_big_corner);
                            card1State.setText(activity.getString(R.string.kyc_card_up_success));
                            card1State.setTextColor(ContextCompat.getColor(activity, R.color.deal_green));
                        } else if (index == REQUEST_CODE_CHOOSE2) {
                            card2State.setBackgroundResource(R.drawable.shape_green_line_big_corner);
                            card2State.setText(activity.getString(R.string.kyc_card_up_success));
                            card2State.setTextColor(ContextCompat.getColor(activity, R.color.deal_green));
                        } else if (index == REQUEST_CODE_CHOOSE3) {
                            card3State.setBackgroundResource(R.drawable.shape_green_line_big_corner);
                            card3State.setText(activity.getString(R.string.kyc_card_up_success));
                            card3State.setTextColor(ContextCompat.getColor(activity, R.color.deal_green));
                        }
                    } else {
                        String resMsg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                        if (index == REQUEST_CODE_CHOOSE1) {
                            card1State.setBackgroundResource(R.drawable.shape_red_line_big_corner);
                            card1State.setText(activity.getString(R.string.kyc_card_up_fail));
                            card1State.setTextColor(ContextCompat.getColor(activity, R.color.deal_red));
                        } else if (index == REQUEST_CODE_CHOOSE2) {
                            card2State.setBackgroundResource(R.drawable.shape_red_line_big_corner);
                            card2State.setText(activity.getString(R.string.kyc_card_up_fail));
                            card2State.setTextColor(ContextCompat.getColor(activity, R.color.deal_red));
                        } else if (index == REQUEST_CODE_CHOOSE3) {
                            card3State.setBackgroundResource(R.drawable.shape_red_line_big_corner);
                            card3State.setText(activity.getString(R.string.kyc_card_up_fail));
                            card3State.setTextColor(ContextCompat.getColor(activity, R.color.deal_red));
                        }
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(activity);
                }
                // The dialog is hidden on every branch, closing the one opened in
                // onActivityResult.
                hideWaitDialog();

            }
        }.execute();
    }

    /**
     * After an all-granted photo request the picker reopens for the slot in index, and after an
     * all-granted video request the recorder starts. Any other request code returns silently, and
     * a denial on either path falls through to the no-permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE_SCAN_QR) {
            if (AndroidUtils.allGranted(grantResults)) {
                selectPhoto(index);
                return;
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE_VIDEO_QR) {
            if (AndroidUtils.allGranted(grantResults)) {
                startVideo();
                return;
            }
        } else {
            return;
        }

        Toast.makeText(this, R.string.no_permission, Toast.LENGTH_LONG).show();
    }

    /**
     * Recording needs CAMERA, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. If any is missing, all
     * three are requested together and the result arrives in onRequestPermissionsResult.
     */
    private void validateVideoPermission() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
            startVideo();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, PERMISSION_REQUEST_CODE_VIDEO_QR);
        }
    }

    /**
     * Configures the recorder library for the front camera with a maximum duration of 5, using a
     * record button whose circle is red when idle and green when pressed. The result returns to
     * onActivityResult under REQUEST_CODE_CHOOSE4.
     */
    private void startVideo() {
        RecordVideoButtonOption buttonOption = new RecordVideoButtonOption.Builder()
                .setIdleCircleColor(Color.RED)
                .setPressedCircleColor(Color.GREEN)
                .build();

        RecordVideoOption recordVideoOption = new RecordVideoOption.Builder()
                .setMaxDuration(5)
                .setRecordVideoButtonOption(buttonOption)
                .setCameraType(CameraType.CAMERA_FRONT)
                .build();

        RecordVideoRequestOption requestOption = new RecordVideoRequestOption.Builder()
                .setRecordVideoOption(recordVideoOption)
                .build();
        // 开始录制
        RecorderManagerFactory.getRecordVideoRequest()
                .startRecordVideo(activity, REQUEST_CODE_CHOOSE4, requestOption);

        // The hint toast appears right after the recorder is launched.
        Toast.makeText(activity, R.string.long_press_video, Toast.LENGTH_LONG).show();
    }

    /**
     * Mirrors updatePhoto for the single video slot, using uploadVideo and reporting into
     * cardState.
     */
    private void updateVideo(final DownloadInfo info) {
        UserBean bean = new UserBean();
        iCenter.fillUserBean(activity, bean);
        final Map map = JsonUtils.parseJsonObject(JsonUtils.toJsonString(bean), Map.class);

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().uploadVideo(map, info);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        cardState.setBackgroundResource(R.drawable.shape_green_line_big_corner);
                        cardState.setText(activity.getString(R.string.kyc_card_up_success));
                        cardState.setTextColor(ContextCompat.getColor(activity, R.color.deal_green));
                    } else {
                        String resMsg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                        cardState.setBackgroundResource(R.drawable.shape_red_line_big_corner);
                        cardState.setText(activity.getString(R.string.kyc_card_up_fail));
                        cardState.setTextColor(ContextCompat.getColor(activity, R.color.deal_red));
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(activity);
                }
                // Hides the wait dialog opened by the REQUEST_CODE_CHOOSE4 branch of
                // onActivityResult.
                hideWaitDialog();

            }
        }.execute();
    }

    /**
     * Submits infoBean on a background thread with a wait dialog showing. On resCode "800" it sets
     * result code 100 for the caller, opens KYCStateActivity with state "S" and finishes this
     * screen. Other codes show the server message and leave the user here to retry.
     */
    private void updateKYCInfo() {
        showWaitDialog();

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().checkIdentity(infoBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {

                        Intent intent = new Intent(activity, KYCStateActivity.class);
                        intent.putExtra("state", "S");
                        // setResult must come before finish for the caller to receive 100.
                        setResult(100);
                        startActivity(intent);
                        finish();
                    } else {
                        String resMsg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(activity);
                }

                hideWaitDialog();
            }
        }.execute();
    }

    /**
     * Uses the visible status texts as the record of upload success: each must equal the localized
     * kyc_card_up_success string. Checks run in the order front, back, hand-held, video, and only
     * the first unmet one shows its toast before returning false.
     */
    private boolean valideteUpImgState() {
        if (!card1State.getText().toString().equals(activity.getString(R.string.kyc_card_up_success))) {
            DialogHelper.showToastRes(activity, R.string.kyc_card_z_up);
            return false;
        }

        if (!card2State.getText().toString().equals(activity.getString(R.string.kyc_card_up_success))) {
            DialogHelper.showToastRes(activity, R.string.kyc_card_f_up);
            return false;
        }

        if (!card3State.getText().toString().equals(activity.getString(R.string.kyc_card_up_success))) {
            DialogHelper.showToastRes(activity, R.string.kyc_card_hand_up);
            return false;
        }

        if (!cardState.getText().toString().equals(activity.getString(R.string.kyc_card_up_success))) {
            DialogHelper.showToastRes(activity, R.string.kyc_video_verify);
            return false;
        }

        return true;
    }
}
