/*
 * Lets the user add a new payment method or edit an existing one, in one of three kinds: bank
 * account (position 1), the QR-based kind at position 2, or the other QR-based kind. init reads
 * the intent to pick the mode (edt) and the kind, then sets up the form. Pressing the submit
 * button runs validateEdt, which copies the input into payMethod and, for QR kinds, builds
 * fileInfo from the picked image; it then opens a verification popup. The popup callback stores
 * the auth code on payMethod and calls addType or updateType, which send payMethod and fileInfo on
 * a background task. Tapping the QR area checks permissions, opens the Matisse picker, and
 * onActivityResult stores imgPath and shows a preview.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.dialog.SecurityCheckDialog;
import com.cyrivo.client.android.dialog.VerifyCodePopup;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.BitmapUtil;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.GifSizeFilter;
import com.cyrivo.client.android.util.GlideEngine;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.api.DownloadInfo;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class OTCTypeAddActivity extends SwftBaseActivity {
    @BindView(R.id.add_type_title)
    TextView addTypeTitle;
    @BindView(R.id.add_type_back)
    RelativeLayout addTypeBack;
    @BindView(R.id.add_type_name_edt)
    TextView addTypeNameEdt;
    @BindView(R.id.add_type_number)
    TextView addTypeNumber;
    @BindView(R.id.add_type_number_edt)
    EditText addTypeNumberEdt;

    @BindView(R.id.bank_view)
    LinearLayout bankView;
    @BindView(R.id.otc_bank_name_edt)
    EditText otcBankNameEdt;
    @BindView(R.id.otc_bank_child_edt)
    EditText otcBankChildEdt;

    @BindView(R.id.wechat_alipay_view)
    LinearLayout wechatAlipayView;
    @BindView(R.id.otc_wechat_alipay_hint)
    TextView otcWechatAlipayHint;
    @BindView(R.id.qrcode_receive_up_rl)
    RelativeLayout qrCodeRl;
    @BindView(R.id.qrcode_receive_up_img)
    ImageView qrcodeReceiveUpImg;
    @BindView(R.id.qrcode_receive_up_img_real)
    ImageView qrcodeReceiveUpImgReal;

    @BindView(R.id.add_type_btn)
    Button addTypeBtn;
    /**
     * Same object as this, kept as a Context for string lookups, dialogs, Glide and the picker,
     * including inside anonymous callbacks.
     */
    private SwftBaseActivity activity;
    /**
     * Request bean filled in steps: validateEdt sets the form fields, the popup callback sets the
     * auth fields, and fillUserBean runs just before sending. In edit mode init also sets the id
     * taken from the intent.
     */
    private OTCBean payMethod;
    /**
     * Payment kind: 1 is bank, 2 is the first QR kind, and any other value is the second QR kind.
     * In add mode a missing "position" extra defaults to 0, which falls into the second QR kind.
     */
    private int position;
    /**
     * Upload attached to the request. Only validateEdt sets it, and only when an image was picked,
     * so it stays null when an edit keeps the old image.
     */
    private DownloadInfo fileInfo;
    private CompatPopupWindow myPopWindow;
    /**
     * Must match the code checked in onRequestPermissionsResult, or a grant would never lead back
     * to scanQR.
     */
    private final int PERMISSION_REQUEST_CODE_SCAN_QR = 200;
    /**
     * onActivityResult reads a picker result only when it comes back with this code.
     */
    private final int REQUEST_CODE_CHOOSE = 10;
    private String userRealName;
    /**
     * Path of the image picked in this session. It is never cleared, so once set, every later
     * validation builds fileInfo from it.
     */
    private String imgPath;
    /**
     * True when editing an existing method. It selects updateType over addType, and it lets a QR
     * kind pass validation without a new image.
     */
    private boolean edt;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_type_add;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Chooses between edit and add mode, sets the title, the number label and the visible section
     * for the kind, and pre-fills the form in edit mode. All of the input arrives through intent
     * extras.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Binding has to come first, because every view field below is null until ButterKnife.bind
        // assigns it.
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        payMethod = new OTCBean();
        Intent intent = getIntent();
        userRealName = intent.getStringExtra("userRealName");
        // The account holder name is display-only. validateEdt later copies the same userRealName
        // into the request, not the view's text.
        addTypeNameEdt.setText(userRealName);
        edt = intent.getBooleanExtra("edt", false);

        if (edt) {
            String type = intent.getStringExtra("type");
            String bankName = intent.getStringExtra("bankName");
            String bankBranchName = intent.getStringExtra("bankBranchName");
            String bankNo = intent.getStringExtra("bankNo");
            String accountNo = intent.getStringExtra("accountNo");
            String id = intent.getStringExtra("id");
            String imgUrl = intent.getStringExtra("imgUrl");

            payMethod.setId(id);

            // In edit mode the kind arrives as the string extra "type". Integer.parseInt throws a
            // NumberFormatException if it is null or not numeric, and init does not catch it.
            position = Integer.parseInt(type);

            if (position == 1) {
                addTypeTitle.setText(activity.getString(R.string.update_bank));
                addTypeNumber.setText(activity.getString(R.string.o_info_pay_bank_number));
                addTypeNumberEdt.setText(bankNo);
                bankView.setVisibility(View.VISIBLE);
                otcBankNameEdt.setText(bankName);
                otcBankChildEdt.setText(bankBranchName);
            } else if (position == 2) {
                addTypeTitle.setText(activity.getString(R.string.update_alipay));
                addTypeNumber.setText(activity.getString(R.string.otc_alipay_number));
                addTypeNumberEdt.setText(accountNo);
                wechatAlipayView.setVisibility(View.VISIBLE);
                otcWechatAlipayHint.setText(activity.getString(R.string.qrcode_receive_alipay_hint));
                qrCodeRl.setBackgroundResource(R.drawable.shape_white_corner);
                qrcodeReceiveUpImg.setVisibility(View.GONE);
                // The real image view is shown before the load finishes. The listener below
                // switches back to the upload placeholder if the saved image cannot be loaded.
                qrcodeReceiveUpImgReal.setVisibility(View.VISIBLE);

                // Loads the QR image saved on the server from imgUrl. Both callbacks return false,
                // so Glide still does its own handling: it sets the drawable on success and
                // applies its failure handling on error.
                Glide.with(activity).load(imgUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean
                            isFirstResource) {
                        qrCodeRl.setBackgroundResource(R.drawable.shape_corner_otc_qrcode);
                        qrcodeReceiveUpImg.setVisibility(View.VISIBLE);
                        qrcodeReceiveUpImgReal.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                            dataSource, boolean isFirstResource) {
                        qrCodeRl.setBackgroundResource(R.drawable.shape_white_corner);
                        qrcodeReceiveUpImg.setVisibility(View.GONE);
                        qrcodeReceiveUpImgReal.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(qrcodeReceiveUpImgReal);

            } else {
                addTypeTitle.setText(activity.getString(R.string.update_wechat));
                addTypeNumber.setText(activity.getString(R.string.otc_wechat_number));
                addTypeNumberEdt.setText(accountNo);
                wechatAlipayView.setVisibility(View.VISIBLE);
                otcWechatAlipayHint.setText(activity.getString(R.string.qrcode_receive_wechat_hint));
                qrCodeRl.setBackgroundResource(R.drawable.shape_white_corner);
                qrcodeReceiveUpImg.setVisibility(View.GONE);
                qrcodeReceiveUpImgReal.setVisibility(View.VISIBLE);

                Glide.with(activity).load(imgUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean
                            isFirstResource) {
                        qrCodeRl.setBackgroundResource(R.drawable.shape_corner_otc_qrcode);
                        qrcodeReceiveUpImg.setVisibility(View.VISIBLE);
                        qrcodeReceiveUpImgReal.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                            dataSource, boolean isFirstResource) {
                        qrCodeRl.setBackgroundResource(R.drawable.shape_white_corner);
                        qrcodeReceiveUpImg.setVisibility(View.GONE);
                        qrcodeReceiveUpImgReal.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(qrcodeReceiveUpImgReal);
            }
        } else {
            // In add mode the form starts empty and only the hints are set.
            position = intent.getIntExtra("position", 0);
            if (position == 1) {
                addTypeTitle.setText(activity.getString(R.string.add_bank));
                addTypeNumber.setText(activity.getString(R.string.o_info_pay_bank_number));
                addTypeNumberEdt.setHint(activity.getString(R.string.otc_bank_number_hint));
                bankView.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                addTypeTitle.setText(activity.getString(R.string.add_alipay));
                addTypeNumber.setText(activity.getString(R.string.otc_alipay_number));
                addTypeNumberEdt.setHint(activity.getString(R.string.otc_alipay_number_hint));
                wechatAlipayView.setVisibility(View.VISIBLE);
                otcWechatAlipayHint.setText(activity.getString(R.string.qrcode_receive_alipay_hint));
            } else {
                addTypeTitle.setText(activity.getString(R.string.add_wechat));
                addTypeNumber.setText(activity.getString(R.string.otc_wechat_number));
                addTypeNumberEdt.setHint(activity.getString(R.string.otc_wechat_number_hint));
                wechatAlipayView.setVisibility(View.VISIBLE);
                otcWechatAlipayHint.setText(activity.getString(R.string.qrcode_receive_wechat_hint));
            }

        }
    }

    @Override
    protected com.cyrivo.client.android.net.ActivityDisposables getPresent() {
        return new com.cyrivo.client.android.net.ActivityDisposables(this);
    }

    /**
     * One handler for the three bound views, dispatched by view id. Submit and image pick go ahead
     * only when ClickGuard.isClickAllowed returns true.
     */
    @OnClick({R.id.add_type_back, R.id.add_type_btn, R.id.qrcode_receive_up_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_type_back:
                finish();
                break;
            case R.id.add_type_btn:
                if (ClickGuard.isClickAllowed()) {
                    // Validation must run before the popup, because it fills payMethod, and
                    // fileInfo when there is a new image, which the popup callback then sends.
                    if (!validateEdt()) {
                        return;
                    }

                    showPop();
                }
                break;
            case R.id.qrcode_receive_up_rl:
                if (ClickGuard.isClickAllowed()) {
                    scanQR();
                }
                break;
        }
    }

    /**
     * Creates a new payment method on the server. The popup callback calls it after it has stored
     * the auth code.
     */
    private void addType() {
        showWaitDialog();
        // This runs before serialization, so anything it sets on payMethod is included in the
        // request map.
        iCenter.fillUserBean(activity, payMethod);
        // Round-trips the bean through JSON to get a Map of its properties, the form the web
        // service call takes.
        String newParam = JsonUtils.toJsonString(payMethod);
        Map addTypeinfo = JsonUtils.parseJsonObject(newParam, Map.class);
        // The network call runs in doInBackground off the main thread. onPostExecute runs back on
        // the main thread, so it can touch dialogs and finish the activity.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().addUserPayMethod(addTypeinfo, fileInfo);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or empty response counts as access denied. The wait dialog is hidden on
                // this path too, so it never stays on screen.
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                // "800" is the only response code treated as success. Any other code is shown with
                // the server's resMsg, and the activity stays open so the user can retry.
                if ("800".equals(resCode)) {
                    DialogHelper.showToast(activity, activity.getString(R.string.add_success));
                    // The popup is dismissed before finish so that it does not outlive the
                    // activity window.
                    if (myPopWindow != null) {
                        myPopWindow.dismiss();
                    }
                    hideWaitDialog();
                    finish();
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    private void showPop() {
        // The popup is built once and reused on later presses. Its callback reads the fields edt
        // and payMethod when it fires, not when it is built.
        if (myPopWindow == null) {
            myPopWindow = VerifyCodePopup.createVerifyPopup(activity, addTypeBtn, iCenter, "OTC_PAYMETHOD", new
                    VerifyCodePopup.VerifyResultCallback<Map<String, Object>>() {
                        @Override
                        public void callBack(Map<String, Object> data) {
                            if (data != null) {
                                // The popup reports in "position" which verification tab was used,
                                // and in "result" the code that was typed.
                                int position = (int) data.get("position");
                                //0:google 1:verify
                                if (position == 0) {
                                    payMethod.setAuthType("googleAuthCode");
                                    payMethod.setGoogleAuthCode((String) data.get("result"));
                                } else {
                                    payMethod.setAuthType("verificationCode");
                                    payMethod.setVerificationCode((String) data.get("result"));
                                }

                                // The same popup serves both modes. The edt field picks the
                                // endpoint when the callback fires.
                                if (edt) {
                                    updateType();
                                } else {
                                    addType();
                                }
                            }
                        }
                    });
        }

        // Dims the activity window to half alpha behind the popup.
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        myPopWindow.showAtLocation(addTypeBtn, Gravity.BOTTOM, 0, 0);

    }

    /**
     * The picker can also take a photo, so both camera and storage permissions are needed. If
     * either is missing, both are requested, and a grant comes back through
     * onRequestPermissionsResult, which calls this method again.
     */
    private void scanQR() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager
                .PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager
                .PERMISSION_GRANTED) {
            selectPhoto();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                    .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_SCAN_QR);
        }
    }

    /**
     * Opens the Matisse picker for exactly one image, with camera capture enabled and a
     * GifSizeFilter built with 320, 320 and 10 * 1024 * 1024 = 10485760 bytes. The result arrives
     * in onActivityResult with REQUEST_CODE_CHOOSE.
     */
    private void selectPhoto() {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .countable(false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true,
                        "com.swftcoin" + ".fileprovider"))
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 10 * 1024 * 1024)).gridExpectedSize(getResources().getDimensionPixelSize(R.dimen
                .grid_expected_size)).restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(REQUEST_CODE_CHOOSE)
                .autoHideToolbarOnSingleTap(true)
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes leave imgPath and the preview
        // unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<String> tempPath = Matisse.obtainPathResult(data);
            // maxSelectable(1) means the first path is the only one.
            imgPath = tempPath.get(0);

            if (!FormatUtils.isEmpty(imgPath)) {
                qrCodeRl.setBackgroundResource(R.drawable.shape_white_corner);
                qrcodeReceiveUpImg.setVisibility(View.GONE);
                qrcodeReceiveUpImgReal.setVisibility(View.VISIBLE);
                // Cancels any pending Glide load into this view, such as the saved-image load
                // started in init, so it cannot finish later and replace the new preview.
                Glide.with(activity).clear(qrcodeReceiveUpImgReal);
                qrcodeReceiveUpImgReal.setImageBitmap(BitmapUtil.decodeScaledBitmap(activity, qrcodeReceiveUpImgReal,
                        imgPath));
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE_SCAN_QR) {
            // On grant, the permission check runs again and now opens the picker. On denial, only
            // a toast is shown.
            if (AndroidUtils.allGranted(grantResults)) {
                scanQR();
            } else {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as addType, but against the update endpoint, with the id that init set in edit
     * mode.
     */
    private void updateType() {
        showWaitDialog();
        iCenter.fillUserBean(activity, payMethod);
        String newParam = JsonUtils.toJsonString(payMethod);
        Map addTypeinfo = JsonUtils.parseJsonObject(newParam, Map.class);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().updateUserPayMethod(addTypeinfo, fileInfo);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                // On success no toast is shown. Result code 22 tells the calling screen that the
                // method changed.
                if ("800".equals(resCode)) {
                    if (myPopWindow != null) {
                        myPopWindow.dismiss();
                    }
                    hideWaitDialog();
                    setResult(22);
                    finish();
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * Checks the form and copies each value into payMethod as it goes, so fields that passed stay
     * set on the bean even when a later check fails. Returns false after showing an error or a
     * toast, and true when the request can be sent.
     */
    private boolean validateEdt() {
        // Earlier error markers are cleared first, so only the field that fails this time is
        // flagged.
        addTypeNumberEdt.setError(null);
        otcBankNameEdt.setError(null);
        otcBankChildEdt.setError(null);
        payMethod.setUserName(userRealName);
        String number = addTypeNumberEdt.getText().toString().trim();

        if (FormatUtils.isEmpty(number)) {
            addTypeNumberEdt.setError(activity.getString(R.string.error_field_required));
            addTypeNumberEdt.requestFocus();
            return false;
        }
        // The kind is sent as a string, for example position 1 becomes "1".
        payMethod.setType(String.valueOf(position));
        if (position == 1) {
            payMethod.setBankNo(number);
            String name = otcBankNameEdt.getText().toString().trim();
            if (FormatUtils.isEmpty(name)) {
                otcBankNameEdt.setError(activity.getString(R.string.error_field_required));
                otcBankNameEdt.requestFocus();
                return false;
            }
            payMethod.setBankName(name);

            String child = otcBankChildEdt.getText().toString().trim();
            if (FormatUtils.isEmpty(child)) {
                otcBankChildEdt.setError(activity.getString(R.string.error_field_required));
                otcBankChildEdt.requestFocus();
                return false;
            }
            payMethod.setBankBranchName(child);

        } else {
            // For both QR kinds, the typed number goes into accountNo instead of bankNo.
            payMethod.setAccountNo(number);

            if (FormatUtils.isEmpty(imgPath)) {
                // When editing without a new image, the check passes and fileInfo is left as it
                // is, so the server keeps the existing image.
                if (edt) {
                    return true;
                }
                if (position == 2) {
                    DialogHelper.showToast(activity, activity.getString(R.string.qrcode_receive_alipay_hint));
                } else {
                    DialogHelper.showToast(activity, activity.getString(R.string.qrcode_receive_wechat_hint));
                }

                return false;
            }
            String pre;
            if (position == 2) {
                pre = "alipay.";
            } else {
                pre = "wechat.";
            }

            // Builds the upload from the extension after the last dot. For /x/a.png, the file name
            // is the kind prefix followed by png, and the description is image/png. A path with no
            // dot uses the whole path, because lastIndexOf returns -1 and substring starts at 0.
            File file = new File(imgPath);
            fileInfo = new DownloadInfo();
            fileInfo.setFile(file);
            fileInfo.setFileName(pre + imgPath.substring(imgPath.lastIndexOf(".") + 1));
            fileInfo.setDescription("image/" + imgPath.substring(imgPath.lastIndexOf(".") + 1));
        }

        return true;
    }
}
