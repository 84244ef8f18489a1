package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.anim.AnimUtils;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.widget.BeautySeekBarView;

public class GuideActivity extends SwftBaseActivity {

    /**
     * Help question page on the server: the first URL is used when the app language starts with
     * "zh", the other one for every other language.
     */
    private final String que_url = WebServicesHelper.getBaseUrl() + "android/support/help-que.html";
    private final String que_en_url = WebServicesHelper.getBaseUrl() + "android/support-en/help-que.html";

    private TextView gdTv1, tv01, gudieReturn;
    private GuideActivity mActivity;
    private LinearLayout line1;
    private AnimUtils animUtils;
    private BeautySeekBarView myView;
    private Button guidGo;

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        initView();
        // The seek bar starts at point 2 when the screen opens.
        myView.setPointLocation(2);
        animUtils = new AnimUtils();
        stratAnim();
    }

    private void initView() {
        myView = (BeautySeekBarView) findViewById(R.id.myView);
        tv01 = (TextView) findViewById(R.id.tv_01);
        getResources().getString(R.string.guide_tv_07);
        getResources().getString(R.string.guide_tv_08);
        myView.setIndexListener(new BeautySeekBarView.IndexChangeListener() {
            @Override
            public void getIndex(int index) {
                // Seek bar index n (1 to 6) is shown as n - 1, so index 1 gives "0" and index 6
                // gives "5"; any other index leaves tv01 unchanged.
                switch (index){
                    case 1:
                        tv01.setText("0");
                        break;
                    case 2:
                        tv01.setText("1");
                        break;
                    case 3:
                        tv01.setText("2");
                        break;
                    case 4:
                        tv01.setText("3");
                        break;
                    case 5:
                        tv01.setText("4");
                        break;
                    case 6:
                        tv01.setText("5");
                        break;
                }

            }
        });
        gdTv1 = (TextView) findViewById(R.id.gd_tv1);
        gdTv1.setText(getResources().getText(R.string.guide_tv_01_01));

        line1 = (LinearLayout) findViewById(R.id.line_guide);
        guidGo = (Button) findViewById(R.id.guid_go);
        guidGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only when ClickGuard.isClickAllowed() allows them.
                if (ClickGuard.isClickAllowed()) {
                    // The choice is read from tv01's text rather than kept in a field, so the go
                    // button depends on the index listener having written it.
                    String index = tv01.getText().toString();
                    switch (index) {
                        // Step "0" opens the help question page in WebActivity with the guide
                        // extras and use_out_browser set, then closes this guide.
                        case "0":
                            Intent intent = new Intent(GuideActivity.this, WebActivity.class);
                            intent.putExtra("guide", 1);
                            intent.putExtra("g", "g");
                            intent.putExtra("use_out_browser", true);
                            clickStartActivity(iCenter.getLanguage().startsWith("zh") ? que_url : que_en_url, intent);
                            break;
                        // Steps "1" to "5" all open SwftActivity and close the guide; any text
                        // outside "0" to "5" matches no case, so the press does nothing.
                        case "1":
                            startActivity(new Intent(GuideActivity.this, SwftActivity.class));
                            finish();
                            break;
                        case "2":
                            startActivity(new Intent(GuideActivity.this, SwftActivity.class));
                            finish();
                            break;
                        case "3":
                            startActivity(new Intent(GuideActivity.this, SwftActivity.class));
                            finish();
                            break;
                        case "4":
                            startActivity(new Intent(GuideActivity.this, SwftActivity.class));
                            finish();
                            break;
                        case "5":
                            startActivity(new Intent(GuideActivity.this, SwftActivity.class));
                            finish();
                            break;
                    }
                }
            }
        });
        gudieReturn = (TextView) findViewById(R.id.guide_return);
        gudieReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Return leaves the guide for NavigationActivity and finishes it, so Back does not
                // come back here.
                startActivity(new Intent(GuideActivity.this, NavigationActivity.class));
                finish();
            }
        });
    }

    private void stratAnim() {
        animUtils.startAnim(line1);
    }

    /**
     * Adds the page URL and source "1" to the intent, starts it and finishes the guide, so the
     * guide is left off the back stack.
     */
    private void clickStartActivity(String url, Intent intent) {
        intent.putExtra("com.cyrivo.client.android.extra.url", url);
        intent.putExtra("source", "1");
        startActivity(intent);
        finish();
    }
}
