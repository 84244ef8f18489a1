/*
 * Runs the startup screen: it resolves privacy consent, optionally requests runtime permissions,
 * starts background setup, shows a splash image and then leaves for the next activity. A stored
 * consent state of 0 shows the consent dialog, 1 goes through the permission check, and anything
 * else goes straight to handle. handle fires requests whose callbacks only write results into
 * iCenter (login state, invite display flags, contact links, splash config) and also syncs the
 * device id and wallet state. Leaving goes through jumpWhenCanClick, which jumps only once both
 * the activity is resumed and the splash phase has asked for it. jump picks NavigationActivity or
 * SwftActivity from the "FIRST" preference and finishes.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mob.MobSDK;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.LocalStorage;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.interact.FetchWalletInteract;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class SplashActivity extends SwftBaseActivity {

    /**
     * Shows the countdown and also acts as a tap-to-skip control.
     */
    private TextView countTime;
    private CheckBox checkBox;
    private RelativeLayout bdView;
    private ImageView imageView;
    /**
     * Set to this in init so anonymous listeners and callbacks can use the activity as a context.
     */
    private SwftBaseActivity holder;
    /**
     * Opened from the link in the consent dialog; the language decides which of the two pages is
     * used.
     */
    private final String secret_zh = WebServicesHelper.getBaseUrl() + "swft-v3/privacyAgreement_zh.html";
    private final String secret_en = WebServicesHelper.getBaseUrl() + "swft-v3/privacyAgreement_en.html";
    /**
     * Two-step gate: the first call to jumpWhenCanClick or onResume only sets it, and the second
     * performs the jump. onPause clears it, so no jump happens while another screen covers this
     * one.
     */
    private boolean canJumpImmediately = false;
    /**
     * Set in showSplashImg from the clickUrl of the entry being displayed.
     */
    private String jumpUrl = "";

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's request.
     */
    private final static int PERMISSION_REQUEST_CODE = 0x93;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        // Sets the fullscreen window flag before returning the layout id, so the splash covers the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init(Bundle savedInstanceState) {
        this.holder = this;
        bdView = findViewById(R.id.splash_image);
        imageView = findViewById(R.id.splash_picture);
        countTime = (TextView) findViewById(R.id.count_time);
        // 0: privacy terms not answered yet, 1: accepted, otherwise rejected
        final int priState = iCenter.getPriState();
        // 0 means unanswered, 1 accepted; any other value skips both the dialog and the permission
        // request.
        if (priState == 0) {
            showPriDialog();
        } else if (priState == 1) {
            validatePri();
        } else {
            handle();
        }

        // A tap, if ClickGuard allows it, counts as a jump request just like the end of the
        // countdown.
        countTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed())
                    jumpWhenCanClick();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects which of the three permissions are still missing; only those are requested.
        List<String> lackedPermission = new ArrayList<String>();
        if (!checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 权限都已经有了，就去做别的事。
        if (lackedPermission.size() == 0) {
            // 权限都有了，跳转。
            handle();
        } else { // 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The user's answer comes back in onRequestPermissionsResult under
            // PERMISSION_REQUEST_CODE.
            this.requestPermissions(requestPermissions, PERMISSION_REQUEST_CODE);

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag means a splash that ends while paused only re-arms it, and the jump
        // waits for the next onResume.
        canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the splash phase re-armed the flag while paused, resuming jumps now; otherwise the
        // flag is set so the next jumpWhenCanClick jumps.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Both branches call handle, so startup continues whether or not every permission
                // was granted.
                if (hasAllPermissionsGranted(grantResults)) {
                    handle();
                } else {
                    handle();
                }
                break;
        }
    }

    /**
     * None of the requests started here is awaited. With no cached splash config, a fresh one is
     * fetched and displayed on arrival (reshow true). Otherwise the cached one is shown at once
     * and refreshed in the background for next time.
     */
    private void handle() {
        // 启动初始数据处理任务
        initData();
        checkCanShare();
        initLoginState();
        initSysContacts();
        String splashImg = iCenter.getSplashImg();
        if (FormatUtils.isEmpty(splashImg)){
            getImgInfo(true);
        }else{
            getImgInfo(false);
            showSplashImg(splashImg);
        }
    }

    private void initSysContacts() {
        // Failures are ignored; only a "800" response with non-empty data is stored, as a JSON
        // string.
        ApiCalls.postPath(iCenter.getUserAgent(),
                "api/v1/queryContactLink",
                new JsonCallback<ResponseBody>(holder) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo err) {

                    }

                    @Override
                    protected void onSuccess(ResponseBody res1) {
                        try {
                            JsonNode body = JsonUtils.parseJsonNode(res1.string());
                            if (body==null||body.size()==0) {
                                return;
                            }
                            String status = body.get("resCode").getTextValue();
                            if ("800".equals(status)) {
                                JsonNode data = body.get("data");
                                if (data==null||data.size()==0) {
                                    return;
                                }
                                iCenter.setSysContacts(data.toString());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initLoginState() {
        UserBean userBean = new UserBean();
        iCenter.fillUserBean(holder, userBean);
        // A "800" reply sets the login state from data.result, and any other resCode sets it
        // false. An empty body or a request failure leaves the stored state unchanged.
        ApiCalls.postJson(iCenter.getUserAgent(),
                "accountapi/isLogin",
                userBean,
                new JsonCallback<ResponseBody>(holder) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo err) {

                    }

                    @Override
                    protected void onSuccess(ResponseBody res1) {
                        try {
                            JsonNode body = JsonUtils.parseJsonNode(res1.string());
                            if (body != null && body.size() != 0) {
                                String status = body.get("resCode").getTextValue();
                                if ("800".equals(status)) {
                                    JsonNode data = body.get("data");
                                    String result = data.get("result").getTextValue();
                                    // The comparison is case-sensitive, so "True" counts as logged
                                    // out.
                                    iCenter.setLoginState(!FormatUtils.isEmpty(result) && result.equals("true"));
                                } else {
                                    iCenter.setLoginState(false);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void checkCanShare() {
        UserBean userBean = new UserBean();
        iCenter.fillUserBean(holder, userBean);
        // showTrade becomes true only when polymerization_flag is exactly "Y". An empty body,
        // missing data, a non-"800" code or a read error set it false, while onFail leaves it
        // unchanged. used is written only on the success-with-data path.
        ApiCalls.postJson(iCenter.getUserAgent(),
                "api/v3/inviteDisplay",
                userBean,
                new JsonCallback<ResponseBody>(holder) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo err) {

                    }

                    @Override
                    protected void onSuccess(ResponseBody res1) {
                        try {
                            JsonNode body = JsonUtils.parseJsonNode(res1.string());
                            if (body == null || body.size() == 0) {
                                iCenter.setShowTrade(false);
                                return;
                            }
                            String status = body.get("resCode").getTextValue();
                            if ("800".equals(status)) {
                                JsonNode data = body.get("data");

                                if (data == null || data.size() == 0) {
                                    iCenter.setShowTrade(false);
                                    return;
                                }
                                boolean show = (data.get("polymerization_flag") != null) &&
                                        (data.get("polymerization_flag").getTextValue().equals("Y"));
                                iCenter.setShowTrade(show);
                                iCenter.setUsed(data.get("used") != null && data.get("used").getBooleanValue());
                                return;
                            }

                            iCenter.setShowTrade(false);
                        } catch (IOException e) {
                            iCenter.setShowTrade(false);
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getImgInfo(boolean reshow) {
        UserBean userBean = new UserBean();
        // Unlike the other requests, no user fields are filled here; only the source type is sent.
        userBean.setSourceType("ANDROID");
        ApiCalls.postJson(iCenter.getUserAgent(),
                "pictureControl/queryOpenScreen",
                userBean,
                new JsonCallback<ResponseBody>(holder) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo err) {
                        if (reshow) {
                            showSplashImg("");
                        }
                    }

                    @Override
                    protected void onSuccess(ResponseBody res1) {
                        try {
                            JsonNode body = JsonUtils.parseJsonNode(res1.string());
                            if (body != null && body.size() != 0) {
                                String status = body.get("resCode").getTextValue();
                                if ("800".equals(status)) {
                                    JsonNode data = body.get("data");
                                    // The config is cached only when it has both "cn" and "en"
                                    // objects, because showSplashImg reads one of them by
                                    // language.
                                    if (data != null && data.get("cn") != null && data.get("en") != null) {
                                        iCenter.setSplashImg(data.toString());
                                        if (reshow){
                                            showSplashImg(data.toString());
                                        }
                                        return;
                                    }
                                }
                            }
                            // When reshow is true and the response is unusable, an empty string
                            // makes showSplashImg hide the countdown and request the jump.
                            if (reshow) {
                                showSplashImg("");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (reshow) {
                                showSplashImg("");
                            }
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void initData() {
        try {

            String deviceId = LocalStorage.readDeviceId(holder);
            String deviceIdTemp = iCenter.getDeviceId();
            // The device id kept in iCenter wins. It is seeded from LocalStorage only when empty,
            // and otherwise LocalStorage is rewritten to match. A null from readDeviceId with a
            // stored id also leads to LocalStorage being rewritten.
            if (FormatUtils.isEmpty(deviceIdTemp)) {
                iCenter.setDeviceId(deviceId);
            } else if (!deviceIdTemp.equals(deviceId)) {
                LocalStorage.writeDeviceId(deviceIdTemp, holder);
            }

            // The wallet list is delivered on the main thread; at least one wallet sets the wallet
            // state true, and an error sets it false.
            new FetchWalletInteract().fetch()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onWalltes, this::onError);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path into handle, including after the terms were rejected with state 2.
        MobSDK.submitPolicyGrantResult(true);
    }

    private void fetchSplashAD() {
    }

    public void onWalltes(List<ETHWallet> ethWallets) {
        iCenter.setDWalletState(ethWallets.size() != 0);
    }

    public void onError(Throwable throwable) {
        iCenter.setDWalletState(false);
    }

    private void waitJump(){
        // Four seconds with one-second ticks; integer division truncates, so 2500 ms remaining
        // shows "2 s".
        new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countTime.setText((millisUntilFinished / 1000) + " s");
            }

            @Override
            public void onFinish() {
                // The end of the countdown requests the jump exactly as a tap on the label does.
                jumpWhenCanClick();
            }
        }.start();
    }

    private void showPriDialog() {
        View view = initDialogView();
        // Not cancellable, so the user must choose. Agree stores 1 and goes through the permission
        // check; reject stores 2 and calls handle directly, and later launches read the stored
        // state in init.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(holder.getString(R.string.pri_term_tittle))
                .setView(view)
                .setPositiveButton(holder.getString(R.string.agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iCenter.setPriState(1);
                        validatePri();
                    }
                })
                .setNegativeButton(holder.getString(R.string.reject), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iCenter.setPriState(2);
                        handle();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface p) {
                // Buttons must be initialized before reference it below.
                Button btnCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // Greys out the reject button once it exists.
                btnCancel.setTextColor(Color.GRAY);
            }
        });
        // Consume the search key.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key; every other key is passed on.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        dialog.show();
    }

    private View initDialogView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The scroll area is set to half the screen height, so a 1920 px display gives 960 px.
        int dialogHeight = metrics.heightPixels;
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.pri_dialog, null);
        View scrollView = parent.findViewById(R.id.scrollView);
        scrollView.getLayoutParams().height = (int) (dialogHeight * 0.5F);
        scrollView.requestLayout();
        parent.findViewById(R.id.appLayout);
        checkBox = parent.findViewById(R.id.appCB);
        String preStr = holder.getString(R.string.pri_dlg_term_name);
        String term = holder.getString(R.string.pri_dlg_term);

        // Only the term part gets the link: with a 10-character prefix and a 6-character term, the
        // span covers characters 10 to 16.
        SpannableString sp_term = new SpannableString(preStr + term);

        // The URL is empty because onClick is overridden to open WebActivity with the
        // language-specific privacy page.
        URLSpan urlSpan = new URLSpan("") {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(holder, WebActivity.class);
                String url = iCenter.getLanguage().startsWith("zh") ? secret_zh : secret_en;
                intent.putExtra("com.cyrivo.client.android.extra.url", url);
                intent.putExtra("source", "1");
                startActivity(intent);
            }
        };

        sp_term.setSpan(urlSpan, preStr.length(), preStr.length() + term.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tv = parent.findViewById(R.id.agreeTv);
        tv.setText(sp_term);
        tv.setPadding(25, 15, 25, 10);
        // Without LinkMovementMethod the span would not receive clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return parent;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkSelfPermission(Context context, String paramString) {
        // Below API 23 permissions are granted at install, so the result is true; a reflection
        // failure also returns true. A result of 0 equals PackageManager.PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Method localMethod = Context.class.getMethod("checkSelfPermission", String.class);
                return ((Integer) localMethod.invoke(context, paramString)).intValue() == 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * An empty result array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 开启权限请求
     */
    private void validatePri() {
        // Stays 0 if the package lookup fails, which then takes the handle() branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runtime permissions are requested only when both the device and the app's target SDK are
        // at least 23.
        if (Build.VERSION.SDK_INT >= 23 && targetSdkVersion >= 23) {
            checkAndRequestPermission();
        } else {
            handle();
        }
    }

    private void showSplashImg(String data){
        // data is the cached or fetched config JSON. A "zh" language reads "cn" and any other
        // language reads "en", and an image URL is taken only when that entry's isShow is "Y". For
        // example, en.isShow "N" leaves url empty, so the countdown is hidden and the jump
        // requested.
        if (!FormatUtils.isEmpty(data)){
            JsonNode jsonNode = JsonUtils.parseJsonNode(data);
            String url="";
            if (iCenter.getLanguage().startsWith("zh")){
                if (jsonNode.get("cn").get("isShow").getTextValue().equals("Y")) {
                    jumpUrl = jsonNode.get("cn").get("clickUrl").getTextValue();
                    url = jsonNode.get("cn").get("imgUrl").getTextValue();
                }
            }else{
                if (jsonNode.get("en").get("isShow").getTextValue().equals("Y")) {
                    jumpUrl = jsonNode.get("en").get("clickUrl").getTextValue();
                    url = jsonNode.get("en").get("imgUrl").getTextValue();
                }
            }
            if (!FormatUtils.isEmpty(url)) {
                try {
                    // A Glide failure is only logged; the countdown still starts.
                    Glide.with(holder).load(url).into(imageView);
                }catch (Exception e){
                    e.printStackTrace();
                }
                countTime.setVisibility(View.VISIBLE);
                waitJump();
                return;
            }
        }
        countTime.setVisibility(View.GONE);
        jumpWhenCanClick();
    }

    private void jumpWhenCanClick() {
        // The first call only arms the flag, so the jump needs a second call from onResume, the
        // countdown, a tap or another showSplashImg path.
        if (canJumpImmediately) {
            jump();
        } else {
            canJumpImmediately = true;
        }
    }

    private void jump() {
        Intent intent;
        // "FIRST" defaults to true when the preference has never been written, which sends the
        // user to NavigationActivity.
        SharedPreferences sp = getSharedPreferences("FIRST", MODE_PRIVATE);
        Boolean isfirst = sp.getBoolean("FIRST", true);
        if (isfirst){
            intent = new Intent(holder, NavigationActivity.class);
        }else{
            intent = new Intent(holder, SwftActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
