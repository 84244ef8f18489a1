/*
 * Runs the sign-in and sign-up screen. One shared form switches between a login mode and a
 * register mode, tracked by dex, and login switches between a password and a server-sent
 * verification code, tracked by isCodeLogin. Each submit runs validators that copy the inputs into
 * a UserBean, then sends it from an AsyncTask or ApiCalls and branches on the reply's resCode. A
 * reply that asks for extra verification opens a bottom popup, whose confirm button posts
 * safeBean. Every successful login stores the user number, session id and login flag in iCenter,
 * then either restarts at SplashActivity or calls checkCanShare, which updates settings and
 * finishes. A WeChat path authorizes through ShareSDK, and picture captchas are reloaded through
 * Glide with a fresh timestamp whenever the form changes or a request fails.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.anim.AnimUtils;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.share.ShareHelper;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.CountryPickerPopup;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

import okhttp3.ResponseBody;

import data.analytics.sdk.Analytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnFocusChangeListener so that one onFocusChange callback recolors the icon and
 * underline of each input when it gains or loses focus, and checks some inputs in register mode
 * when focus leaves them.
 */
public class LoginActivity extends SwftBaseActivity implements View.OnFocusChangeListener {
    private AnimUtils animUtils;

    //切换按钮字
    private Button login_item;
    private Button register_item;

    //切换按钮小三角形
    private ImageView login_triangle;
    private ImageView reg_triangle;

    //登录界面的线性布局
    private LinearLayout linearLogin;
    //手机号图标
    private ImageView idIcon;
    //手机编号线性布局
    private LinearLayout regPhone;
    //手机编号图标
    private ImageView regPhoneIcon;
    //选择菜单项
    private TextView regPhoneArea;
    //注册界面用户名
    private LoginRegisterEditText idEdit;
    //登录/注册界面用户名栏个线
    private View usedNameView;
    //锁的图标
    private ImageView pawIcon;
    //登录/注册界面密码栏
    private LoginRegisterEditText padEdit;
    //登录/注册界面密码栏下个线
    private View usedPadView;
    //注册界面的线性布局
    private LinearLayout regArea;
    //注册界面在此输入密码的锁图标
    private ImageView regAgainSettingPadIcon;
    //注册界面在此输入密码的输入框
    private LoginRegisterEditText regAgainSettingPadEdit;
    //注册界面在此输入密码的下个线
    private View regAgainSettingPadView;
    //注册界面输入验证码图标
    private ImageView regVerificationIcon;
    //注册界面输入验证码输入框
    private LoginRegisterEditText regVerificationCodeEdit;
    //注册界面输入验证码下个线
    private View regVerificationCodeView;
    //注册界面获取验证码按钮
    private Button regSendCodeBut;
    //忘记密码
    private Button forget_password;
    //登录按钮
    private Button loginBut;
    //切换登录/注册类型
    private Button switchLoginType;

    //提示阅读服务协议
    private LinearLayout agreeTip;

    /**
     * Captcha text box shared by both modes; validateCaptcha copies its trimmed text into userBean
     * and validateRegCaptcha into regUserBean, depending on which form submits.
     */
    private LoginRegisterEditText pictureEdt;
    //图片验证码
    private ImageView pictureImg;

    /**
     * Row, icon and underline of the captcha entry; onFocusChange swaps the icon and line color
     * when pictureEdt gains or loses focus.
     */
    private LinearLayout pictureArea;
    private ImageView pictureIcon;
    private View pictureLine;

    /**
     * codeArea and pwdArea have their visibility set as a pair in each place that changes it:
     * showLoginView, showRegView, the switchLoginType handler and onActivityResult.
     */
    private LinearLayout codeArea;
    private LinearLayout pwdArea;
    /**
     * checkCode, checkGaCode, checkCodeBtn, gaLinear, checkCodeLinear and checkBtn are found
     * inside popView in init, not in the activity layout, so they exist before the popup window is
     * built.
     */
    private LoginRegisterEditText checkCode;
    //获取验证码按钮
    private Button checkCodeBtn;
    //获取验证码布局
    private LinearLayout checkCodeLinear;
    //确定按钮
    private Button checkBtn;
    private LoginRegisterEditText checkGaCode;
    private LinearLayout gaLinear;
    /**
     * Nationality row, hidden in both modes by showLoginView and showRegView; ctyText is filled
     * from the SelectCountryActivity result delivered under request code 11.
     */
    private LinearLayout ctyLinear;
    private TextView ctyText;
    /**
     * Referrer input, shown only in register mode; validateRegPassword copies its trimmed text
     * into regUserBean and stores an empty string when it is blank.
     */
    private LinearLayout referrerArea;
    private LoginRegisterEditText referrerEdt;
    private View referrerLine;
    private ImageView referrerImg;
    /**
     * WeChat sign-in entry, visible in login mode and hidden in register mode; a tap on wxImg
     * checks the phone-state permission before authorizing.
     */
    private LinearLayout wxImgView;
    private ImageView wxImg;

    //当前activity
    private LoginActivity activity;

    // 服务URL
    private final String serviceUrl = WebServicesHelper.getBaseUrl() + "swft-v3/service/service.html";
    /**
     * The reg_agree handler picks serviceUrl when the UI language starts with "zh" and this
     * English page otherwise.
     */
    private final String serviceEnUrl = WebServicesHelper.getBaseUrl() + "swft-v3/service/service-en.html";

    /**
     * Login form bean: validateUserId, validatePassword and validateCaptcha write into it,
     * getCaptcha stamps its timestamp, and safeLogin reuses its userNo after the first login step.
     */
    private UserBean userBean;
    /**
     * Register form bean; validateCode writes the typed code here in both modes, and in code login
     * copies it on into userBean's password.
     */
    private UserBean regUserBean;
    /**
     * Second-step bean: validateSafeCode fills the email code, the authenticator code and
     * randomCode, and safeLogin adds device fields and userBean's userNo before posting it.
     */
    private UserBean safeBean;

    /**
     * Set from the "getui" extra; when true and iCenter reports it is not running, closing the
     * screen or finishing a login starts SplashActivity first.
     */
    private boolean getui;

    /**
     * From the "accountClosed" extra; showAccountClosedPop shows its notice only when this is
     * true.
     */
    private boolean closed;

    /**
     * True when login uses a sent code instead of the password; it makes the submit button call
     * codeLogin, hides the email-code row in the popup, and makes validateCode copy the code into
     * userBean's password.
     */
    private boolean isCodeLogin;
    /**
     * Set from the "isGoogleAuthAvail" field of a reply that asks for extra verification; when
     * true, showSafePop shows the authenticator field and validateSafeCode requires it.
     */
    private boolean isGoogleAuthAvail;

    /**
     * Token from that same reply, read as text, and copied into safeBean only after
     * validateSafeCode passes.
     */
    private String randomCode;

    //是登录 还是注册 1 为登录  2 为注册
    private int dex = 1;

    /**
     * Built lazily by showSafePop on its first call and reused afterwards; safeLogin is reachable
     * only from the popup's own button, so it runs after the window exists.
     */
    private CompatPopupWindow popupWindow;
    /**
     * Inflated once in init from dialog_safe_check and used as the popup's content view.
     */
    private View popView;

    /**
     * Glide manager created on the first getCaptcha call and released in onDestroy.
     */
    private RequestManager requestManager;

    /**
     * Passed to requestPermissions in checkPermission and matched in onRequestPermissionsResult,
     * so other permission results are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x93;

    private List<String> tags;

    /**
     * Every countdown started by getRegisterCode is added here so onDestroy can cancel it; a timer
     * left running would keep setting button text after the activity is destroyed.
     */
    private final List<CountDownTimer> codeTimers = new ArrayList<>();

    private CountryPickerPopup phoneAreaPopupWindow;
    private String[] items;

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void backgroudAlpha(float bgAlpha) {
        // Reads the window's LayoutParams, changes alpha and writes them back; the change only
        // takes effect through setAttributes. showSafePop passes 0.5 to dim the screen and the
        // popup's dismiss listener passes 1 to restore it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Same effect as backgroudAlpha, but through this activity's own getWindow instead of the
     * activity field.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Setup entry called by the base activity: reads both intent flags before initView runs, then
     * wires the agreement link, the close button and the security popup views.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        this.activity = LoginActivity.this;

        tags = new ArrayList<>();
        userBean = new UserBean();
        regUserBean = new UserBean();
        safeBean = new UserBean();
        Intent intent = getIntent();
        // Both flags default to false when the launching intent lacks the extras.
        getui = intent.getBooleanExtra("getui", false);
        closed = intent.getBooleanExtra("accountClosed", false);
        initView();
        // Opens the service agreement in WebActivity, choosing the page by UI language.
        findViewById(R.id.reg_agree).setOnClickListener(v -> {
            Intent ite = new Intent(activity, WebActivity.class);
            ite.putExtra("com.cyrivo.client.android.extra.url", iCenter.getLanguage().startsWith("zh") ? serviceUrl : serviceEnUrl);
            ite.putExtra("source", "0");
            startActivity(ite);
        });

        // Shared close handler: with getui set and iCenter not running it starts SplashActivity,
        // then finishes this screen in both cases.
        View.OnClickListener listener = v -> {
            if (getui && !this.iCenter.isRunning()) {
                Intent ite = new Intent(activity, SplashActivity.class);
                startActivity(ite);
            }
            finish();
        };
        findViewById(R.id.log_reg_close).setOnClickListener(listener);

        // The popup layout is inflated once here and its child views captured now, so showSafePop
        // and validateSafeCode can reach them before the popup is first shown.
        popView = getLayoutInflater().inflate(R.layout.dialog_safe_check, null);
        checkCode = popView.findViewById(R.id.check_code);
        checkGaCode = popView.findViewById(R.id.check_ga_code);
        checkCodeBtn = popView.findViewById(R.id.check_code_but);
        gaLinear = popView.findViewById(R.id.ga_linear);
        checkCodeLinear = popView.findViewById(R.id.check_code_view);
        checkBtn = popView.findViewById(R.id.check_confirm);

        // Requesting a code from the popup passes fromSafe=true, which forces the CODE_LOGININ
        // type and runs the countdown on checkCodeBtn instead of regSendCodeBut.
        checkCodeBtn.setOnClickListener(v -> {
            if (!ClickGuard.isClickAllowed()) return;
            getRegisterCode(true);
        });

        // Confirm runs validateSafeCode, which also fills safeBean, and posts through safeLogin
        // only when it returns true.
        checkBtn.setOnClickListener(v -> {
            if (!ClickGuard.isClickAllowed()) return;
            if (!validateSafeCode()) {
                return;
            }
            safeLogin();
        });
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
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_login;
    }

    /**
     * Returns false at the first DENIED result and true otherwise, so an empty array also returns
     * true.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the phone-state request from checkPermission: granted continues to WeChat
        // authorization; denied shows a tip and opens this app's system details page so the
        // permission can be granted there.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (hasAllPermissionsGranted(grantResults)) {
                sendWx();
            } else {
                Toast.makeText(this, activity.getString(R.string.permission_tips), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI tells the app-details settings screen which app to show.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

    //登录初始化
    private void initView() {
        //登录注册切换的初始化以及不同状态下的操作
        login_item = (Button) findViewById(R.id.login_item);
        // Posting defers the closed-account notice to a later pass of the main loop, after the
        // layout holding login_item, which the dialog helper receives, is in place.
        login_item.post(new Runnable() {
            @Override
            public void run() {
                showAccountClosedPop();
            }
        });
        register_item = (Button) findViewById(R.id.register_item);
        login_triangle = (ImageView) findViewById(R.id.login_triangle);
        reg_triangle = (ImageView) findViewById(R.id.reg_triangle);
        linearLogin = (LinearLayout) findViewById(R.id.linear_login);
        idIcon = (ImageView) findViewById(R.id.id_icon);

        regPhone = (LinearLayout) findViewById(R.id.reg_phone);
        regPhoneIcon = (ImageView) findViewById(R.id.reg_phone_icon);
        regPhoneArea = (TextView) findViewById(R.id.reg_phone_area);
        idEdit = (LoginRegisterEditText) findViewById(R.id.id_edit);
        usedNameView = findViewById(R.id.used_name_view);
        pawIcon = (ImageView) findViewById(R.id.paw_icon);
        padEdit = (LoginRegisterEditText) findViewById(R.id.pad_edit);
        usedPadView = findViewById(R.id.used_pad_view);
        regArea = (LinearLayout) findViewById(R.id.reg_area);
        regAgainSettingPadIcon = (ImageView) findViewById(R.id.reg_again_setting_pad_icon);
        regAgainSettingPadEdit = (LoginRegisterEditText) findViewById(R.id.reg_again_setting_pad_edit);
        regAgainSettingPadView = findViewById(R.id.reg_again_setting_pad_view);
        regVerificationIcon = (ImageView) findViewById(R.id.reg_verification_icon);
        regVerificationCodeEdit = (LoginRegisterEditText) findViewById(R.id.reg_verification_code_edit);
        regVerificationCodeView = findViewById(R.id.reg_verification_code_view);
        regSendCodeBut = (Button) findViewById(R.id.reg_send_code_but);
        forget_password = (Button) findViewById(R.id.forget_password);
        loginBut = (Button) findViewById(R.id.login_but);

        agreeTip = (LinearLayout) findViewById(R.id.agree_tip);

        wxImg = (ImageView) findViewById(R.id.weinxin_logo);
        wxImgView = (LinearLayout) findViewById(R.id.weinxin_logo_view);

        pictureArea = (LinearLayout) findViewById(R.id.picture_area);
        pictureIcon = (ImageView) findViewById(R.id.picture_icon);
        pictureEdt = findViewById(R.id.picture_edit);
        pictureImg = (ImageView) findViewById(R.id.picture_img);
        pictureLine = findViewById(R.id.picture_line);

        codeArea = (LinearLayout) findViewById(R.id.code_area);
        pwdArea = (LinearLayout) findViewById(R.id.paw_area);

        switchLoginType = findViewById(R.id.switch_login_type);

        ctyLinear = (LinearLayout) findViewById(R.id.cty_linear);
        ctyText = (TextView) findViewById(R.id.cty_text);

        referrerArea = (LinearLayout) findViewById(R.id.referrer_area);
        referrerEdt = findViewById(R.id.referrer_edit);
        referrerLine = findViewById(R.id.referrer_view);
        referrerImg = (ImageView) findViewById(R.id.referrer_img);

        // One listener, this activity, handles focus for all six inputs and tells them apart by
        // view id.
        idEdit.setOnFocusChangeListener(this);
        padEdit.setOnFocusChangeListener(this);
        regVerificationCodeEdit.setOnFocusChangeListener(this);
        regAgainSettingPadEdit.setOnFocusChangeListener(this);
        pictureEdt.setOnFocusChangeListener(this);
        referrerEdt.setOnFocusChangeListener(this);

        // dex starts at 1, so the login branch runs on open; each branch loads a captcha into the
        // bean for that mode, which stores the timestamp used in the image URL.
        if (dex == 1) {
            showLoginView(false);
            getCaptcha(userBean);
        } else {
            showRegView();
            getCaptcha(regUserBean);
        }

        // A tap on the tab already active does nothing; otherwise the captcha is reloaded for the
        // target bean and the shared captcha field is cleared before the view switches.
        login_item.setOnClickListener(v -> {
            if (ClickGuard.isClickAllowed()) {
                if (dex != 1) {
                    getCaptcha(userBean);
                    pictureEdt.setError(null);
                    pictureEdt.setText("");
                    showLoginView(false);
                }
            }
        });

        register_item.setOnClickListener(v -> {
            if (ClickGuard.isClickAllowed()) {
                if (dex != 2) {
                    getCaptcha(regUserBean);
                    pictureEdt.setError(null);
                    pictureEdt.setText("");
                    showRegView();
                }
            }
        });

        // Refreshes the login captcha and clears its field before opening ResetPasswordActivity,
        // so a new image is shown when the user comes back.
        forget_password.setOnClickListener(v -> {
            getCaptcha(userBean);
            pictureEdt.setError(null);
            pictureEdt.setText("");
            Intent intent = new Intent(activity, ResetPasswordActivity.class);
            startActivity(intent);
        });

        // Submit dispatches by mode: the login tab calls codeLogin or login depending on
        // isCodeLogin, the register tab calls register.
        loginBut.setOnClickListener(v -> {
            if (ClickGuard.isClickAllowed()) {
                if (dex == 1) {
                    if (isCodeLogin)
                        codeLogin();
                    else
                        login();
                } else {
                    register();
                }
            }
        });

        // With fromSafe=false the code type follows dex, CODE_LOGININ on the login tab and
        // REGISTER on the register tab, and the countdown runs on regSendCodeBut.
        regSendCodeBut.setOnClickListener(v -> {
            if (ClickGuard.isClickAllowed()) {
                getRegisterCode(false);
            }
        });

        wxImg.setOnClickListener(v -> {
            if (ClickGuard.isClickAllowed()) {
                checkPermission();
            }
        });

        // Tapping the image fetches a new captcha for the bean of the current tab.
        pictureImg.setOnClickListener(v -> {
            if (!ClickGuard.isClickAllowed()) return;
            getCaptcha(dex == 1 ? userBean : regUserBean);
        });

        // Toggles password and code login: the newly shown input is cleared, forgot-password is
        // visible only with the password, and the button text names the other mode to switch to.
        switchLoginType.setOnClickListener(v -> {
            if (isCodeLogin) {
                isCodeLogin = false;
                codeArea.setVisibility(View.GONE);
                pwdArea.setVisibility(View.VISIBLE);

                forget_password.setVisibility(View.VISIBLE);
                padEdit.setError(null);
                padEdit.setText("");

                switchLoginType.setText(activity.getString(R.string.code_login));
            } else {
                isCodeLogin = true;
                codeArea.setVisibility(View.VISIBLE);
                pwdArea.setVisibility(View.GONE);
                forget_password.setVisibility(View.GONE);
                regVerificationCodeEdit.setError(null);
                regVerificationCodeEdit.setText("");

                switchLoginType.setText(activity.getString(R.string.pwd_login));
            }

            pictureArea.setVisibility(View.VISIBLE);
        });


        // Request code 11 is matched in onActivityResult, which copies the returned "cty" extra
        // into ctyText.
        ctyLinear.setOnClickListener(v -> {
            if (ClickGuard.isClickAllowed()) {
                Intent intent = new Intent(this, SelectCountryActivity.class);
                startActivityForResult(intent, 11);
            }
        });
    }

    private void initViewRegister() {
        phoneAreaPopupWindow = new CountryPickerPopup(this);
        items = getResources().getStringArray(R.array.cities_data);
        phoneAreaPopupWindow.setItems(Arrays.asList(items));
        phoneAreaPopupWindow.setOnItemClickListener(new CountryPickerPopup.OnItemClickListener() {
            @Override
            public void onPopupWindowItemClick(int position) {
                Toast.makeText(LoginActivity.this, "" + items[position], Toast.LENGTH_SHORT).show();
                String item = items[position];
                regPhoneArea.setText("+" + item.substring(item.indexOf("+") + 1));
            }
        });
        phoneAreaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Handles results from WxSelectActivity (request 15), ResetNewPasswordActivity (request 88)
     * and SelectCountryActivity (request 11); every path returns early except those that fall
     * through to checkCanShare at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 165 from WxSelectActivity continues: with getui set and iCenter not running
        // it goes to SplashActivity, otherwise it drops to checkCanShare below. Other results for
        // request 15 reach the final else and return.
        if (requestCode == 15 && resultCode == 165) {
            if (getui && !this.iCenter.isRunning()) {
                Intent intent1 = new Intent(activity, SplashActivity.class);
                startActivity(intent1);
                finish();
                return;
            }
        } else if (requestCode == 88) {
            // Result 89 puts the form back in code login with the code box cleared and stays here;
            // any other result takes the same Splash-or-checkCanShare step as request 15.
            if (resultCode == 89) {
                isCodeLogin = true;
                codeArea.setVisibility(View.VISIBLE);
                pwdArea.setVisibility(View.GONE);

                forget_password.setVisibility(View.GONE);
                regVerificationCodeEdit.setError(null);
                regVerificationCodeEdit.setText("");

                switchLoginType.setText(activity.getString(R.string.pwd_login));
                return;
            } else {
                if (getui && !this.iCenter.isRunning()) {
                    Intent intent1 = new Intent(activity, SplashActivity.class);
                    startActivity(intent1);
                    finish();
                    return;
                }
            }
        } else if (requestCode == 11 && data != null) {
            String cty = data.getStringExtra("cty");
            if (!FormatUtils.isEmpty(cty)) ctyText.setText(cty);
            return;
        } else {
            return;
        }
        // Reached only for request 15 with result 165, or request 88 with a result other than 89,
        // when the splash branch did not apply.
        checkCanShare();
    }

    /**
     * Last step after a login: posts a bean filled by iCenter to inviteDisplay, maps isbindEmail
     * to a three-state flag (Y gives 1, N gives 0, anything else 2) and polymerization_flag to the
     * show-trade setting, then finishes this activity on both failure and success.
     */
    private void checkCanShare() {
        showWaitDialog();
        final UserBean bean = new UserBean();
        iCenter.fillUserBean(activity, bean);
        ApiCalls.postJson(iCenter.getUserAgent(), "api/v3/inviteDisplay",
                bean, new JsonCallback<ResponseBody>(activity) {

                    @Override
                    protected void onFail(RequestError.ErrorInfo error) {
                        hideWaitDialog();
                        finish();
                    }

                    @Override
                    protected void onSuccess(ResponseBody response) {
                        try {
                            JsonNode rootNode = JsonUtils.parseJsonNode(response.string());
                            // A parse failure or an empty tree skips the updates but still reaches
                            // hideWaitDialog and finish below; a resCode other than "800" likewise
                            // changes nothing.
                            if (rootNode != null && rootNode.size() != 0) {
                                String resCode = rootNode.get("resCode").getTextValue();
                                if ("800".equals(resCode)) {
                                    JsonNode dataNode = rootNode.get("data");
                                    if (dataNode != null && dataNode.size() != 0) {
                                        String isbindEmail = dataNode.get("isbindEmail").getTextValue();
                                        if (isbindEmail.equals("Y")) {
                                            iCenter.setBindEmailState(1);
                                        } else if (isbindEmail.equals("N")) {
                                            iCenter.setBindEmailState(0);
                                        } else {
                                            iCenter.setBindEmailState(2);
                                        }
                                        boolean isPolymerization;
                                        // A missing polymerization_flag counts as false; only the
                                        // text "Y" makes it true.
                                        if (dataNode.get("polymerization_flag") == null)
                                            isPolymerization = false;
                                        else
                                            isPolymerization = dataNode.get("polymerization_flag").getTextValue().equals("Y");
                                        // The refresh event is posted only when the stored value
                                        // changes, e.g. false stored and "Y" received; receiving
                                        // the same value again posts nothing.
                                        if (iCenter.isShowTrade() != isPolymerization) {
                                            iCenter.setShowTrade(isPolymerization);
                                            EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE");
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        hideWaitDialog();
                        finish();
                    }
                });
    }

    /**
     * Second login step: safeBean gets device fields from iCenter and the userNo captured by the
     * first step, on top of the codes set by validateSafeCode, and is posted to
     * accountapi/verification. On success it closes the popup, stores the session and fingerprint
     * flag, tracks the login, and then takes the Splash-or-checkCanShare step.
     */
    private void safeLogin() {
        showWaitDialog();
        iCenter.fillUserBean(activity, safeBean);
        // userNo is taken from userBean, not the id field, so the account verified is the one the
        // first step sent even if the field was edited since.
        safeBean.setUserNo(userBean.getUserNo());

        ApiCalls.postJson(iCenter.getUserAgent(), "accountapi/verification", safeBean,
                new JsonCallback<ResponseBody>(activity) {

                    @Override
                    protected void onFail(RequestError.ErrorInfo error) {
                        hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                    }

                    @Override
                    protected void onSuccess(ResponseBody response) {
                        hideWaitDialog();
                        try {
                            JsonNode rootNode = JsonUtils.parseJsonNode(response.string());
                            if (rootNode != null && rootNode.size() != 0) {
                                String resCode = rootNode.get("resCode").getTextValue();
                                if ("800".equals(resCode)) {
                                    // The popup is dismissed only here; on an error code it stays
                                    // open so the codes can be typed again.
                                    if (popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    JsonNode data = rootNode.get("data");
                                    String mUserUuid = data.get("sessionUuid").getTextValue();
                                    iCenter.setUserNo(userBean.getUserNo());
                                    iCenter.setSessionUuid(mUserUuid);
                                    iCenter.setLoginState(true);

                                    String isFingerEnable = data.get("isFingerEnable").getTextValue();
                                    boolean isFE = isFingerEnable.equals("true");
                                    iCenter.setFingerprint(isFE);

                                    JSONObject properties = new JSONObject();
                                    // The analytics payload carries the masked account from
                                    // FormatUtils rather than userBean's raw userNo.
                                    String userId = FormatUtils.getMaskedAccount();
                                    try {
                                        properties.put("Login Success", "用户成功登录到自己的账户中");
                                        properties.put("userNo", userId);
                                        properties.put("sourceType", "ANDROID");
                                    } catch (JSONException ex) {
                                    }
                                    Analytics.getInstance().track("Login", properties);

                                    if (getui && !iCenter.isRunning()) {
                                        Intent intent = new Intent(activity, SplashActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        checkCanShare();
                                    }
                                } else {
                                    DialogHelper.showErrorCodeDialog(activity, resCode, rootNode.get("resMsg").getTextValue());
                                }
                            } else {
                                DialogHelper.showAccessDeniedToast(activity);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogHelper.showAccessDeniedToast(activity);
                        }
                    }
                }
        );
    }

    /**
     * Switches the shared form to login mode. fromReg=true, used after a successful sign-up,
     * prefills the id with the user number stored in iCenter and focuses the password; otherwise
     * the id is cleared and focused. The password or code area follows the current isCodeLogin, so
     * the login type chosen before visiting register comes back unchanged.
     */
    private void showLoginView(boolean fromReg) {
        // Set first; onFocusChange and validateRegUserId read dex to choose between login and
        // register rules.
        dex = 1;
        ctyLinear.setVisibility(View.GONE);
        reg_triangle.setVisibility(View.GONE);
        login_triangle.setVisibility(View.VISIBLE);
        register_item.setTextColor(ContextCompat.getColor(activity, R.color.robot_blue));
        login_item.setTextColor(ContextCompat.getColor(activity, R.color.white));

        idEdit.setError(null);
        idEdit.setHint(activity.getString(R.string.account_hint));
        padEdit.setError(null);
        regVerificationCodeEdit.setError(null);
        if (fromReg) {
            idEdit.setText(iCenter.getUserNo());
            switchFocus(padEdit);
        } else {
            idEdit.setText("");
            switchFocus(idEdit);
        }
        padEdit.setText("");
        regVerificationCodeEdit.setText("");
        regArea.setVisibility(View.GONE);
        referrerArea.setVisibility(View.GONE);
        agreeTip.setVisibility(View.GONE);
        loginBut.setText(activity.getString(R.string.login));

        // Only login mode offers WeChat sign-in and the password/code toggle.
        wxImgView.setVisibility(View.VISIBLE);
        switchLoginType.setVisibility(View.VISIBLE);
        if (isCodeLogin) {
            forget_password.setVisibility(View.GONE);
            codeArea.setVisibility(View.VISIBLE);
            pwdArea.setVisibility(View.GONE);
        } else {
            forget_password.setVisibility(View.VISIBLE);
            codeArea.setVisibility(View.GONE);
            pwdArea.setVisibility(View.VISIBLE);
        }

        pictureArea.setVisibility(View.VISIBLE);
    }

    /**
     * On its first call builds the popup as focusable with a transparent background and outside
     * touch enabled, so a tap outside dismisses it and the dismiss listener restores full window
     * alpha.
     */
    private void showSafePop() {
        if (null == popupWindow) {
            popupWindow = new CompatPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopBottomAnimation);

            // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the soft keyboard open for the code
            // fields and resizes the popup to stay above it.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 设置监听
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // 在关闭窗口的时候把透明度变回来
                @Override
                public void onDismiss() {
                    backgroudAlpha(1f);
                }
            });
        }

        // Dimming, showing and clearing happen only when the popup is not already open, so a call
        // while it is open keeps the codes already typed.
        if (!popupWindow.isShowing()) {
            backgroudAlpha(0.5f);
            popupWindow.showAtLocation(login_item, Gravity.BOTTOM, 0, 0);
            checkCode.setError(null);
            checkCode.setText("");
            checkGaCode.setError(null);
            checkGaCode.setText("");
        }

        // In code login the email-code row is hidden and validateSafeCode skips it; in password
        // login it is shown and required.
        if (isCodeLogin) {
            checkCodeLinear.setVisibility(View.GONE);
        } else {
            checkCodeLinear.setVisibility(View.VISIBLE);
        }

        // The authenticator row follows isGoogleAuthAvail from the latest reply, so its visibility
        // is updated on every call.
        if (isGoogleAuthAvail) {
            gaLinear.setVisibility(View.VISIBLE);
        } else {
            gaLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a one-button notice only when launched with accountClosed; its callback is empty, so
     * the user stays on the login screen afterwards.
     */
    private void showAccountClosedPop() {
        if (closed) {
            PopupHelper.showCustomerImageDialog(activity,
                    R.drawable.icon_closed_account,
                    login_item,
                    null,
                    activity.getString(R.string.account_closed),
                    null,
                    activity.getString(R.string.swft_ok),
                    false, data -> {
                    }, false);
        }
    }

    /**
     * Switches to register mode: all four text fields are cleared and the id is focused, both the
     * code and password areas are shown together, and WeChat, the mode toggle and forgot-password
     * are hidden. isCodeLogin is left as it was, so showLoginView can restore the earlier login
     * type.
     */
    private void showRegView() {
        dex = 2;
        ctyLinear.setVisibility(View.GONE);
        login_triangle.setVisibility(View.GONE);
        reg_triangle.setVisibility(View.VISIBLE);
        login_item.setTextColor(ContextCompat.getColor(activity, R.color.robot_blue));
        register_item.setTextColor(ContextCompat.getColor(activity, R.color.white));

        idEdit.setError(null);
        idEdit.setHint(activity.getString(R.string.account_register_hint));
        padEdit.setError(null);
        regAgainSettingPadEdit.setError(null);
        regVerificationCodeEdit.setError(null);
        idEdit.setText("");
        padEdit.setText("");
        regAgainSettingPadEdit.setText("");
        regVerificationCodeEdit.setText("");
        switchFocus(idEdit);
        forget_password.setVisibility(View.GONE);
        regArea.setVisibility(View.VISIBLE);
        referrerArea.setVisibility(View.VISIBLE);
        agreeTip.setVisibility(View.VISIBLE);
        loginBut.setText(activity.getString(R.string.register));

        wxImgView.setVisibility(View.GONE);

        pictureArea.setVisibility(View.VISIBLE);

        switchLoginType.setVisibility(View.GONE);
        codeArea.setVisibility(View.VISIBLE);
        pwdArea.setVisibility(View.VISIBLE);
    }

    private void setGeTuiTag() {
    }

    /**
     * Releases resources before super: stops any animation on the login layout, tears down Glide
     * requests owned by this activity and cancels every pending countdown.
     */
    @Override
    protected void onDestroy() {
        linearLogin.clearAnimation();
        if (requestManager != null) requestManager.onDestroy();
        for (CountDownTimer timer : codeTimers) timer.cancel();
        codeTimers.clear();
        super.onDestroy();
    }

    /**
     * Copies the password into userBean and rejects it when empty or shorter than six characters,
     * e.g. "abc12" fails and "abc123" passes; on failure the field gets the error and focus.
     */
    public boolean validatePassword() {
        padEdit.setError(null);

        userBean.setUserPassword(padEdit.getText().toString());
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(userBean.getUserPassword())) {
            padEdit.setError(getString(R.string.error_field_required));
            focusView = padEdit;
            cancel = true;
        } else if (userBean.getUserPassword().length() > 0 && userBean.getUserPassword().length() < 6) {
            padEdit.setError(getString(R.string.error_invalid_password));
            focusView = padEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The login id only has to be non-empty here; format rules are applied by validateRegUserId,
     * which register and getRegisterCode use.
     */
    public boolean validateUserId() {
        idEdit.setError(null);

        userBean.setUserNo(idEdit.getText().toString());
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(userBean.getUserNo())) {
            idEdit.setError(getString(R.string.error_field_required));
            focusView = idEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Trims before storing, so a captcha of only spaces counts as empty and is rejected.
     */
    public boolean validateCaptcha() {
        pictureEdt.setError(null);

        userBean.setCaptcha(pictureEdt.getText().toString().trim());
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(userBean.getCaptcha())) {
            pictureEdt.setError(getString(R.string.error_field_required));
            focusView = pictureEdt;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the popup codes in order, the email code in password login and then the authenticator
     * code when isGoogleAuthAvail is true, stopping at the first empty one so only that field gets
     * focus. randomCode is copied into safeBean only when both pass.
     */
    public boolean validateSafeCode() {
        checkCode.setError(null);
        checkGaCode.setError(null);
        boolean cancel = false;
        View focusView = null;

        if (!isCodeLogin) {
            safeBean.setEmailCode(checkCode.getText().toString().trim());
            if (TextUtils.isEmpty(safeBean.getEmailCode())) {
                checkCode.setError(getString(R.string.error_field_required));
                focusView = checkCode;
                cancel = true;
            }
        }

        // The !cancel test keeps an empty email code from also marking the authenticator field.
        if (!cancel && isGoogleAuthAvail) {
            safeBean.setGoogleAuthCode(checkGaCode.getText().toString().trim());
            if (TextUtils.isEmpty(safeBean.getGoogleAuthCode())) {
                checkGaCode.setError(getString(R.string.error_field_required));
                focusView = checkGaCode;
                cancel = true;
            }
        }

        if (!cancel) {
            safeBean.setRandomCode(randomCode);
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Password login: the validators run left to right and stop at the first failure, so the first
     * bad field keeps focus. The request runs in doInBackground and the reply is handled on the
     * main thread in onPostExecute. "800" stores the session, "810" saves the second-step values
     * and opens the popup, and any other code clears the login state, shows the server message and
     * reloads the captcha.
     */
    private void login() {

        if (!validateUserId() || !validatePassword() || !validateCaptcha()) {
            return;
        }

        // Adds the shared request fields from iCenter to userBean only after all three validators
        // have passed.
        iCenter.fillUserBeanFields(activity, userBean, false);
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().loginApp(userBean);
            }

            @Override
            protected void onPostExecute(final JsonNode rootNode) {
                // A null or empty reply is handled as denied and clears the login state.
                if (null == rootNode || rootNode.size() == 0) {
                    hideWaitDialog();
                    iCenter.setLoginState(false);
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = rootNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = rootNode.get("data");
                    String mUserUuid = data.get("sessionUuid").getTextValue();
                    iCenter.setUserNo(userBean.getUserNo());
                    iCenter.setSessionUuid(mUserUuid);
                    iCenter.setLoginState(true);

                    String isFingerEnable = data.get("isFingerEnable").getTextValue();
                    boolean isFE = isFingerEnable.equals("true");
                    iCenter.setFingerprint(isFE);

                    JSONObject properties = new JSONObject();
                    String userId = FormatUtils.getMaskedAccount();
                    try {
                        properties.put("Login Success", "用户成功登录到自己的账户中");
                        properties.put("userNo", userId);
                        properties.put("sourceType", "ANDROID");
                    } catch (JSONException ex) {
                    }
                    Analytics.getInstance().track("Login", properties);

                    hideWaitDialog();

                    if (getui && !iCenter.isRunning()) {
                        Intent intent = new Intent(activity, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        checkCanShare();
                    }
                } else if ("810".equals(resCode)) {
                    hideWaitDialog();
                    JsonNode data = rootNode.get("data");
                    // Only the exact text "Y" enables the authenticator field; getValueAsText
                    // returns a scalar node as text, so a numeric randomCode still arrives as a
                    // string.
                    isGoogleAuthAvail = data.get("isGoogleAuthAvail").getTextValue().equals("Y");
                    randomCode = data.get("randomCode").getValueAsText();

                    showSafePop();
                } else {
                    hideWaitDialog();
                    iCenter.setLoginState(false);
                    DialogHelper.showErrorCodeDialog(activity, resCode, rootNode.get("resMsg").getTextValue());
                    getCaptcha(userBean);
                }
            }
        }.execute();
    }

    /**
     * Login with a sent code: validateCode copies the code into userBean's password because
     * isCodeLogin is true, and userBean is sent through loginWithCaptcha. Besides the branches
     * shared with login, "273" opens ResetNewPasswordActivity for request 88 when the reply's
     * isInitPwd is "Y".
     */
    private void codeLogin() {

        if (!validateUserId() || !validateCode() || !validateCaptcha()) {
            return;
        }

        iCenter.fillUserBeanFields(activity, userBean, false);
        showWaitDialog();

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().loginWithCaptcha(userBean);
            }

            @Override
            protected void onPostExecute(final JsonNode rootNode) {
                if (null == rootNode || rootNode.size() == 0) {
                    hideWaitDialog();
                    iCenter.setLoginState(false);
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = rootNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = rootNode.get("data");
                    String mUserUuid = data.get("sessionUuid").getTextValue();
                    iCenter.setUserNo(userBean.getUserNo());
                    iCenter.setSessionUuid(mUserUuid);
                    iCenter.setLoginState(true);

                    String isFingerEnable = data.get("isFingerEnable").getTextValue();
                    boolean isFE = isFingerEnable.equals("true");
                    iCenter.setFingerprint(isFE);

                    JSONObject properties = new JSONObject();
                    String userId = FormatUtils.getMaskedAccount();
                    try {
                        properties.put("Login Success", "用户成功登录到自己的账户中");
                        properties.put("userNo", userId);
                        properties.put("sourceType", "ANDROID");
                    } catch (JSONException ex) {
                    }
                    Analytics.getInstance().track("Login", properties);

                    hideWaitDialog();

                    if (getui && !iCenter.isRunning()) {
                        Intent intent = new Intent(activity, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        checkCanShare();
                    }
                } else if ("273".equals(resCode)) {
                    // The login state is cleared here; the flow resumes in onActivityResult, where
                    // result 89 returns to code login and other results take the
                    // Splash-or-checkCanShare step.
                    iCenter.setLoginState(false);
                    JsonNode data = rootNode.get("data");
                    String isInitPwd = data.get("isInitPwd").getTextValue();
                    // Any isInitPwd other than "Y" just hides the wait dialog and leaves the user
                    // on this screen.
                    if (!FormatUtils.isEmpty(isInitPwd) && isInitPwd.equals("Y")) {
                        Intent intent = new Intent(activity, ResetNewPasswordActivity.class);
                        intent.putExtra("userNo", userBean.getUserNo());
                        intent.putExtra("uuid", data.get("sessionUuid").getTextValue());
                        intent.putExtra("initPwdSign", data.get("initPwdSign").getTextValue());
                        startActivityForResult(intent, 88);
                    }
                    hideWaitDialog();
                } else if ("810".equals(resCode)) {
                    hideWaitDialog();
                    JsonNode data = rootNode.get("data");
                    isGoogleAuthAvail = data.get("isGoogleAuthAvail").getTextValue().equals("Y");
                    randomCode = data.get("randomCode").getValueAsText();

                    showSafePop();
                } else {
                    hideWaitDialog();
                    iCenter.setLoginState(false);

                    DialogHelper.showErrorCodeDialog(activity, resCode, rootNode.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * Loads a new captcha into pictureImg and stamps the given bean with the same millisecond
     * timestamp sent in the URL query, so a later request from that bean carries the timestamp of
     * the image shown. Memory and disk caches are both skipped, so each call fetches from the
     * network.
     */
    private void getCaptcha(UserBean userBean) {
        long timestamp = System.currentTimeMillis();
        userBean.setTimestamp(timestamp);
        // e.g. timestamp 1234 gives "?timestamp=1234&equipmentNo=" followed by the device id and
        // "&sourceType=ANDROID".
        String query = "?timestamp=" + timestamp + "&equipmentNo=" + iCenter.getDeviceId() + "&sourceType=ANDROID";
        if (requestManager == null) requestManager = Glide.with(LoginActivity.this);
        requestManager.load(WebServicesHelper.getInstance().buildCaptchaUrl(query))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.gif_code_bg)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pictureImg.setImageResource(R.drawable.gif_code_bg);
                        // Returning false after setting the placeholder lets Glide go on to notify
                        // the target of the failure as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(pictureImg);
    }

    /**
     * Reads the code box into regUserBean in both register and code login. Empty input sets the
     * error and focus; a non-empty code in code-login mode is also copied into userBean's
     * password, so the userBean passed to loginWithCaptcha carries it.
     */
    public boolean validateCode() {
        regVerificationCodeEdit.setError(null);

        regUserBean.setCheckCode(regVerificationCodeEdit.getText().toString());

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(regUserBean.getCheckCode())) {
            regVerificationCodeEdit.setError(getString(R.string.error_field_required));
            focusView = regVerificationCodeEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            if (isCodeLogin) {
                userBean.setUserPassword(regUserBean.getCheckCode());
            }
            return true;
        }
    }

    /**
     * Same as validateCaptcha but writes into regUserBean, so the register request carries the
     * captcha typed against the image loaded for regUserBean.
     */
    public boolean validateRegCaptcha() {
        pictureEdt.setError(null);

        regUserBean.setCaptcha(pictureEdt.getText().toString().trim());
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(regUserBean.getCaptcha())) {
            pictureEdt.setError(getString(R.string.error_field_required));
            focusView = pictureEdt;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Validates the id field into the given bean. With a Chinese UI on the login tab either a
     * valid phone number or an email passes; in every other case only an email does. e.g. a phone
     * number passes when requesting a login code in Chinese but fails on the register tab.
     */
    public boolean validateRegUserId(UserBean userBean) {
        idEdit.setError(null);

        userBean.setUserNo(idEdit.getText().toString());
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(userBean.getUserNo())) {
            idEdit.setError(getString(R.string.error_field_required));
            focusView = idEdit;
            cancel = true;
        } else if (iCenter.getLanguage().startsWith("zh") && dex == 1) {

            // The empty if-body means a match passes; only the else branch sets an error.
            if (FormatUtils.isValidPhone(userBean.getUserNo()) || FormatUtils.isValidEmail(userBean.getUserNo())) {

            } else {
                idEdit.setError(getString(R.string.error_invalid_account_id));
                focusView = idEdit;
                cancel = true;
            }
        } else {
            if (FormatUtils.isValidEmail(userBean.getUserNo())) {

            } else {
                idEdit.setError(getString(R.string.error_invalid_account_id));
                focusView = idEdit;
                cancel = true;
            }
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks, in order, the password format from FormatUtils, that the confirm field is not empty,
     * and that both fields match; the first failing rule owns the error and focus. The referrer is
     * copied into regUserBean even when a check fails.
     */
    public boolean validateRegPassword() {
        padEdit.setError(null);
        regAgainSettingPadEdit.setError(null);

        regUserBean.setPassword(padEdit.getText().toString());
        regUserBean.setRepassword(regAgainSettingPadEdit.getText().toString());

        boolean cancel = false;
        View focusView = null;

        if (!FormatUtils.isValidPassword(regUserBean.getPassword())) {
            padEdit.setError(getString(R.string.err_pw_format));
            focusView = padEdit;
            cancel = true;
        } else if (TextUtils.isEmpty(regUserBean.getRepassword())) {
            regAgainSettingPadEdit.setError(getString(R.string.error_field_required));
            focusView = regAgainSettingPadEdit;
            cancel = true;
        } else if (!regUserBean.getPassword().equals(regUserBean.getRepassword())) {
            regAgainSettingPadEdit.setError(getString(R.string.error_compare_password));
            focusView = regAgainSettingPadEdit;
            cancel = true;
        }

        String refferrer = referrerEdt.getText().toString().trim();
        if (FormatUtils.isEmpty(refferrer)) {
            regUserBean.setReferrer("");
        } else {
            regUserBean.setReferrer(refferrer);
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private boolean validateCty(UserBean userBean) {
        String cty = ctyText.getText().toString();

        if (FormatUtils.isEmpty(cty)) {
            DialogHelper.showToastRes(activity, R.string.please_select_cty);
            return false;
        } else {
            userBean.setNationality(cty);
            return true;
        }
    }

    //获取验证码
    private void getRegisterCode(boolean fromSafe) {
        // Requests a verification code for the typed id using a new bean, so neither form bean is
        // changed. The language sent is "cn" for Chinese UIs and "en" otherwise. On "800" it
        // toasts the address returned by the server, disables the button that was used and starts
        // a 60-second countdown on it.
        UserBean bean = new UserBean();
        if (!validateRegUserId(bean)) {
            return;
        }

        iCenter.fillUserBeanFields(activity, bean, false);
        // e.g. dex 2 with fromSafe false gives REGISTER; dex 1, or fromSafe true on either tab,
        // gives CODE_LOGININ.
        bean.setVerifyCodeType(dex == 1 || fromSafe ? "CODE_LOGININ" : "REGISTER");
        bean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
        showWaitDialog();

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().sendCommonVerifyCode(bean);
            }

            @Override
            protected void onPostExecute(final JsonNode rootNode) {
                if (null == rootNode || rootNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }

                String resCode = rootNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    hideWaitDialog();

                    // A missing data or userNo node is caught and leaves userNo empty, so the
                    // toast is still shown.
                    String userNo = "";
                    try {
                        JsonNode dataNode = rootNode.get("data");
                        userNo = dataNode.get("userNo").getTextValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Toast toast = Toast.makeText(activity, String.format(getString(R.string.sms_code_sent_to), userNo), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    if (fromSafe) {
                        checkCodeBtn.setEnabled(false);
                    } else {
                        regSendCodeBut.setEnabled(false);
                    }

                    // Counts 60000 ms in 1000 ms ticks and shows whole seconds left, e.g. 59500 ms
                    // remaining shows 59; onFinish restores the label and re-enables the same
                    // button.
                    CountDownTimer cdt = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (fromSafe) {
                                checkCodeBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again), (millisUntilFinished / 1000)));
                            } else {
                                regSendCodeBut.setText(String.format(getResources().getString(R.string.action_fetch_code_again), (millisUntilFinished / 1000)));
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (fromSafe) {
                                checkCodeBtn.setText(getResources().getString(R.string.get_verify_code));
                                checkCodeBtn.setEnabled(true);
                            } else {
                                regSendCodeBut.setText(getResources().getString(R.string.get_verify_code));
                                regSendCodeBut.setEnabled(true);
                            }
                        }
                    };
                    codeTimers.add(cdt);
                    cdt.start();
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, rootNode.get("resMsg").getTextValue());
                }
            }

        }.execute();
    }

    /**
     * Validates the id (email only, since dex is 2), the passwords, the code and the captcha into
     * regUserBean, then sends it with the UI language and an empty cid. Success tracks the signup
     * and switches to login with a fresh login captcha; failure reloads the register captcha
     * before showing the error.
     */
    private void register() {

        if (!validateRegUserId(regUserBean) || !validateRegPassword() || !validateCode()
                || !validateRegCaptcha()) {
            return;
        }

        iCenter.fillUserBeanFields(activity, regUserBean, false);
        regUserBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
        regUserBean.setCid("");
        showWaitDialog();

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().register(regUserBean);
            }

            @Override
            protected void onPostExecute(final JsonNode rootNode) {
                // Hidden before any branch, so every path below, including the early return,
                // leaves the wait dialog closed.
                hideWaitDialog();
                if (null == rootNode || rootNode.size() == 0) {
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }

                String resCode = rootNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    iCenter.setUserNo(regUserBean.getUserNo());

                    JSONObject properties = new JSONObject();
                    String userId = FormatUtils.getMaskedAccount();
                    try {
                        properties.put(" Account Verified", "注册验证成功");
                        properties.put("Accounr Created", "用户成功创建账户");
                        properties.put("userNo", userId);
                        properties.put("sourceType", "ANDROID");
                    } catch (JSONException ex) {
                    }
                    Analytics.getInstance().track("Signup", properties);

                    Toast.makeText(activity, activity.getString(R.string.register_go_login), Toast.LENGTH_SHORT).show();
                    // showLoginView(true) prefills the id from iCenter, which setUserNo filled
                    // just above, so that call must come first.
                    showLoginView(true);
                    getCaptcha(userBean);
                    pictureEdt.setText("");
                    setGeTuiTag();

                } else {
                    getCaptcha(regUserBean);
                    pictureEdt.setText("");
                    DialogHelper.showErrorCodeDialog(activity, resCode, rootNode.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * Uses the cached WeChat authorization when still valid and reads openid and unionid from the
     * platform's local store; otherwise starts authorization through ShareHelper and reads them
     * from the completion map. Each callback body is wrapped in runOnUiThread because it shows a
     * toast or starts checkUserNo's AsyncTask, which expects the main thread.
     */
    private void sendWx() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid()) { // 判断当前用户是否已授权
            final String openid = wechat.getDb().get("openid");
            final String unionid = wechat.getDb().get("unionid");
            // An empty openid ends the flow here with no request and no message.
            if (!FormatUtils.isEmpty(openid)) {
                checkUserNo(openid, unionid);
            }
        } else {
            ShareHelper.prepareAuth(wechat, new PlatformActionListener() {

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.auth_err), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onComplete(Platform platform, int action, final HashMap<String, Object> hashMap) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String openid = hashMap.get("openid").toString();
                            String unionid = hashMap.get("unionid").toString();
                            if (!FormatUtils.isEmpty(openid)) {
                                checkUserNo(openid, unionid);
                            }
                        }
                    });
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.auth_cancel), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * On API 23 and above, a denied READ_PHONE_STATE is requested first and the flow resumes in
     * onRequestPermissionsResult; below 23, or once granted, sendWx runs at once.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                return;
            }
        }

        sendWx();
    }

    /**
     * Posts openid and unionid to the WeChat login call. On "800" the user number and session are
     * taken from the reply, since no id was typed; on "243" WxSelectActivity opens with both ids
     * under request 15, handled in onActivityResult; other codes show the server message.
     */
    private void checkUserNo(final String openid, final String unionid) {
        final UserBean wxUserBean = new UserBean();
        iCenter.fillUserBeanFields(activity, wxUserBean, false);
        wxUserBean.setOpenid(openid);
        wxUserBean.setUnionid(unionid);

        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().appWechatLogin(wxUserBean);
            }

            @Override
            protected void onPostExecute(final JsonNode rootNode) {
                if (null == rootNode || rootNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = rootNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = rootNode.get("data");
                    String userNo = data.get("userNo").getTextValue();
                    iCenter.setUserNo(userNo);
                    iCenter.setSessionUuid(data.get("sessionUuid").getTextValue());
                    iCenter.setLoginState(true);

                    String isFingerEnable = data.get("isFingerEnable").getTextValue();
                    boolean isFE = isFingerEnable.equals("true");
                    iCenter.setFingerprint(isFE);
                    hideWaitDialog();
                    if (getui && !iCenter.isRunning()) {
                        Intent intent = new Intent(activity, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        checkCanShare();
                    }
                } else if ("243".equals(resCode)) {
                    hideWaitDialog();
                    Intent intent1 = new Intent(activity, WxSelectActivity.class);
                    intent1.putExtra("openId", openid);
                    intent1.putExtra("unionid", unionid);
                    startActivityForResult(intent1, 15);
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, rootNode.get("resMsg").getTextValue());
                }
            }

        }.execute();
    }

    /**
     * Highlights the focused field's icon and underline in blue and sets them back to grey on
     * blur. In register mode, leaving the id empty or not an email pulls focus back and returns
     * before the grey reset; leaving the password with a bad format shows an error without moving
     * focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.id_edit:
                if (hasFocus) {
                    idIcon.setBackgroundResource(R.drawable.user_blue);
                    usedNameView.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    // dex other than 1 means register mode, where the id must be an email before
                    // focus may leave it.
                    if (dex != 1) {
                        String userNo = idEdit.getText().toString();
                        if (TextUtils.isEmpty(userNo)) {
                            switchFocus(idEdit);
                            return;
                        } else if (!FormatUtils.isValidEmail(userNo)) {
                            idEdit.setError(getString(R.string.error_invalid_account_id));
                            switchFocus(idEdit);
                            return;
                        }
                    }
                    idIcon.setBackgroundResource(R.drawable.user_grey);
                    usedNameView.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
                break;
            case R.id.pad_edit:
                if (hasFocus) {
                    pawIcon.setBackgroundResource(R.drawable.enterpassword_bule);
                    usedPadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    pawIcon.setBackgroundResource(R.drawable.enterpassword);
                    usedPadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                    if (dex == 2) {
                        String pw = padEdit.getText().toString();
                        if (!FormatUtils.isValidPassword(pw)) {
                            padEdit.setError(getString(R.string.err_pw_format));
                        }
                    }
                }
                break;
            case R.id.reg_again_setting_pad_edit:
                if (hasFocus) {
                    regAgainSettingPadIcon.setBackgroundResource(R.drawable.enterpassword_bule);
                    regAgainSettingPadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    regAgainSettingPadIcon.setBackgroundResource(R.drawable.enterpassword);
                    regAgainSettingPadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
                break;
            case R.id.reg_verification_code_edit:
                if (hasFocus) {
                    regVerificationIcon.setBackgroundResource(R.drawable.verification_blue);
                    regVerificationCodeView.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    regVerificationIcon.setBackgroundResource(R.drawable.verification_grey);
                    regVerificationCodeView.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
                break;
            case R.id.picture_edit:
                if (hasFocus) {
                    pictureIcon.setBackgroundResource(R.drawable.verification_blue);
                    pictureLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    pictureIcon.setBackgroundResource(R.drawable.verification_grey);
                    pictureLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
                break;
            case R.id.referrer_edit:
                if (hasFocus) {
                    referrerImg.setBackgroundResource(R.drawable.referrer_blue);
                    referrerLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    referrerImg.setBackgroundResource(R.drawable.referrer);
                    referrerLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
                break;
        }
    }

    //关于忘记密码的工作

    /**
     * 使用邮件找回密码
     */
    private void emailFindPW(final String userNo) {
        if (!validateCaptcha()) {
            return;
        }
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
        SwftDialog.DialogButton cancel = new SwftDialog.DialogButton(activity).setText(getResources().getString(R.string.swft_cancel));
        SwftDialog.DialogButton ok = new SwftDialog.DialogButton(activity).setText(getResources().getString(R.string.ok)).setClickListener(v1 -> {
            final UserBean bean = new UserBean();
            iCenter.fillUserBeanFields(activity, bean, false);
            bean.setUserNo(userNo);
            bean.setCaptcha(userBean.getCaptcha());
            bean.setTimestamp(userBean.getTimestamp());
            bean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
            retrievePassword(bean);
        });
        buttons[0] = cancel;
        buttons[1] = ok;
        SwftDialog dialog = new SwftDialog.DialogBuilder(activity).setButtons(buttons).setTitleRes(R.string.result_hint_dialog_title).setMessageRes(R.string.retrieve_password).create();
        dialog.show();
    }

    private void validateRpUserNo(String userNo) {
        if (TextUtils.isEmpty(userNo)) {
            idEdit.setError(getString(R.string.forget_no_user_id));
            idEdit.requestFocus();
        } else if (iCenter.getLanguage().startsWith("zh")) {
            if (FormatUtils.isValidEmail(userNo)) {
                emailFindPW(userNo);
            } else if (FormatUtils.isValidPhone(userNo)) {
                getCaptcha(userBean);
                pictureEdt.setError(null);
                pictureEdt.setText("");

                Intent intent = new Intent(activity, ResetPasswordActivity.class);
                intent.putExtra("userNo", userNo);
                startActivity(intent);
            } else {
                idEdit.setError(getString(R.string.forget_error_user_id));
                idEdit.requestFocus();
            }
        } else {
            if (FormatUtils.isValidEmail(userNo)) {
                emailFindPW(userNo);
            } else {
                idEdit.setError(getString(R.string.forget_error_user_id));
                idEdit.requestFocus();
            }
        }
    }


    private void retrievePassword(final UserBean been) {

        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().forgetPassword(been);
            }

            @Override
            protected void onPostExecute(final JsonNode rootNode) {
                if (null == rootNode || rootNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }

                String resCode = rootNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    hideWaitDialog();
                    //success message
                    AuthDialogs.showAlert(
                            activity
                            , getString(R.string.result_hint_dialog_title)
                            , String.format(activity.getString(R.string.action_forget_password_success), userBean.getUserNo()));
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, rootNode.get("resMsg").getTextValue());
                    getCaptcha(userBean);
                }
            }

        }.execute();
    }
}
