/*
 * Base for the app's activities. It applies the session's language to the context, then in
 * onCreate sets up analytics, an EventBus subscription and an in-app "exitApp" receiver, and hands
 * off to the subclass's init. Subclasses supply the layout id, the disposables holder, the options
 * menu and init. onCreate calls getPresent first and init last, after the content view exists, and
 * onDestroy undoes the registrations and disposes the holder. The class also hides the keyboard on
 * taps outside the focused EditText and offers a shared loading dialog.
 */
package com.cyrivo.client.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrivo.client.android.dialog.LoadingDialogFragment;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.LocaleContextWrapper;

import java.util.Locale;
import java.util.TimeZone;

import data.analytics.sdk.Analytics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SwftBaseActivity extends AppCompatActivity {

    /**
     * Session singleton shared with subclasses for language, region and other app state.
     */
    protected AppSession iCenter = AppSession.getInstance();

    /**
     * Created on the first showWaitDialog and reused for every later show and hide.
     */
    LoadingDialogFragment waitDialog;

    private ActivityDisposables mPresent;

    private IntentFilter filter;

    /**
     * True while exitAppReceiver is registered. The receiver clears it when it unregisters itself,
     * so onDestroy does not unregister it a second time.
     */
    private boolean isRegister;

    /**
     * Flag that subclasses read and set; the base class only stores it.
     */
    private boolean reLoad;

    ActionBar actionBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource lookup already uses the chosen locale.
        String language = iCenter.getLanguage();
        if (language == null || "".equals(language)) {
            language = Locale.getDefault().getLanguage();
            // When no language is stored, a device language of "fr" becomes "en" while "zh" is
            // kept. The result is saved, so later launches skip this detection.
            if (!language.contains("zh")) {
                language = "en";
            }
            iCenter.setLanguage(language);
        }
        Context context = LocaleContextWrapper.wrapWithLocale(newBase, new Locale(language));
        super.attachBaseContext(context);
    }

    protected abstract int getContentViewResId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract boolean initOptionsMenu(Menu menu);

    protected abstract ActivityDisposables getPresent();

    protected boolean needActionBar() {
        return true;
    }

    public boolean getReLoad() {
        return reLoad;
    }

    public void setReLoad(boolean load) {
        reLoad = load;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The disposables holder is created before init so subclass setup can already use it;
        // onDestroy disposes it.
        mPresent = getPresent();
        String uid = FormatUtils.getMaskedAccount();
        // The masked account string serves as the analytics user id and is passed to initialize as
        // well.
        Analytics.getInstance().setUserId(uid);
        Analytics.getInstance()
            // 填充 App ID
            .initialize(SwftBaseActivity.this, "YOUR_APP_ID",uid)
            .start(getApplication());
        // Event properties are two fixed labels, the user id and the platform; the event is still
        // tracked if a put fails.
        JSONObject property = new JSONObject();
        try {
            property.put("App Open", "\u7528\u6237\u6253\u5f00App");
            property.put("App Close", "\u7528\u6237\u5173\u95edApp");
            property.put("userNo",uid);
            property.put("sourceType","ANDROID");
        } catch (JSONException e) {
        }
        Analytics.getInstance().track("Admin", property);
        // Registered here and unregistered in onDestroy; onEvent is the subscriber method EventBus
        // finds.
        EventBus.getDefault().register(this);
        chekRegion();
        //不带标题
        if (!needActionBar()) {
            // A window feature must be requested before setContentView, which is why this comes
            // first.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        // A non-positive layout id lets a subclass skip setting a content view here.
        if (getContentViewResId() > 0) {
            setContentView(getContentViewResId());
        }
        // The first child of the content frame is the layout root, which is made to fit system
        // windows and so is inset below the status bar.
        View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
        // 注册广播，接受外界传递过来的exit消息，关闭app
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("exitApp");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 a receiver needs an export flag; NOT_EXPORTED limits it to
                // broadcasts from this app.
                registerReceiver(exitAppReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(exitAppReceiver, filter);
            }
            isRegister = true;
        }
        // init runs last, so subclasses find the layout, the action bar state and the
        // registrations already in place.
        init(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any throwable from the subclass's menu setup is rethrown unchecked.
        try {
            super.onCreateOptionsMenu(menu);
            return initOptionsMenu(menu);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the keyboard hides when the tap falls outside the focused EditText, then
        // normal dispatch follows. Other actions go straight to the window and then onTouchEvent,
        // the same path Activity uses without its down-only user-interaction callback.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Example: an EditText at (100,200) sized 300x50 spans x 100–400 and y 200–250. A tap at
     * (150,220) returns false, while a tap at (50,220) returns true. Exact edges count as outside
     * because the comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (isRegister) {
            // The receiver may already be gone, so the "not registered" error is swallowed.
            try {
                unregisterReceiver(exitAppReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        if (mPresent != null) {
            mPresent.dispose();
            mPresent = null;
        }
        // Clears a static dialog reference so it does not outlive this activity.
        DialogHelper.dialog = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private final BroadcastReceiver exitAppReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On "exitApp" the receiver unregisters itself, records that, and finishes this
            // activity.
            if ("exitApp".equals(action)) {
                context.unregisterReceiver(this);
                isRegister = false;
                finish();
            }
        }
    };

    public void switchFocus(final View view) {
        // Posting defers the focus change until after the current message. Any other focused view
        // is cleared first, then the target takes focus.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getCurrentFocus() != null && getCurrentFocus() != view) {
                    getCurrentFocus().clearFocus();
                }
                view.requestFocus();
            }
        });
    }


    public void setActionBar(String string) {
        // Fetched lazily because the action bar is stored only when needActionBar is false. When
        // there is no action bar the title is silently dropped.
        if (actionBar == null) {
            actionBar = getSupportActionBar();
        }
        if (actionBar != null) {
            actionBar.setTitle(string);
        }
    }

    public void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new LoadingDialogFragment();
        }
        // The same fragment instance is reused across calls, with an empty tag. Pending adds and
        // removes run first, so isAdded also sees a show made earlier in the same message.
        if (!isDestroyed()) {
            getFragmentManager().executePendingTransactions();
        }
        if (waitDialog.isAdded()) {
            return;
        }
        waitDialog.show(getFragmentManager(), "");
    }

    public void hideWaitDialog() {
        // If no dialog was ever shown there is nothing to dismiss.
        if (waitDialog == null) {
            return;
        }
        waitDialog.dismiss();
    }

    /**
     * 语言刷新界面
     *
     * @param string 刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String string) {
        // Every String posted to EventBus arrives here on the main thread. Only the refresh
        // constant acts, and recreate runs attachBaseContext again with the newly stored language.
        switch (string) {
            case "EVENT_REFRESH_LANGUAGE":
                recreate();
                break;
        }
    }


    /**
     * 配置语言
     */
    private void changeAppLanguage() {
        String language = iCenter.getLanguage();
        if (language == null || "".equals(language)) {
            language = Locale.getDefault().getLanguage();
            iCenter.setLanguage(language);
        }
        Locale locale = new Locale(language);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;
        configuration.setLocale(locale);
        if (sdkInt >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * 获取用户所在的时区
     */
    private void chekRegion() {
        // Runs only while no region is stored. For example, a short name of "GMT+08:00" is stored
        // as "GMT+08". An empty name leaves the region unset, so the next onCreate tries again.
        if (iCenter.getRegion() == null) {
            TimeZone tz = TimeZone.getDefault();
            String region = tz.getDisplayName(false, TimeZone.SHORT);
            if (!FormatUtils.isEmpty(region)) {
                if (region.contains(":")) {
                    region = region.substring(0, region.indexOf(":"));
                }
                iCenter.setRegion(region);
            }
        }
    }
}
