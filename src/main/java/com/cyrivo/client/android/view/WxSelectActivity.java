/*
 * Lets the user choose between two routes for the openid/unionid pair from its intent: bind an
 * existing account through WxLoginActivity or register through RegisterActivity. Both are started
 * with request code 16 and receive the same two extras. When either returns 176, this screen sets
 * 165 for its own caller and closes.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;

public class WxSelectActivity extends SwftBaseActivity {
    private WxSelectActivity activity;
    private Button bindBtn;
    private Button rgBtn;
    /**
     * Both values are read from the launching intent and forwarded unchanged to whichever child
     * activity is started.
     */
    private String openId;
    private String unionid;
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_wx_select;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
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
    protected void init(Bundle bundle) {
        activity = this;
        bindBtn = (Button) findViewById(R.id.bind_account);
        rgBtn = (Button) findViewById(R.id.rg_account);
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        unionid = intent.getStringExtra("unionid");
        findViewById(R.id.wx_bind_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                Intent intent = new Intent(activity, WxLoginActivity.class);
                intent.putExtra("openId", openId);
                intent.putExtra("unionid", unionid);
                startActivityForResult(intent, 16);
            }
        });
        rgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                Intent intent = new Intent(activity, RegisterActivity.class);
                intent.putExtra("openId", openId);
                intent.putExtra("unionid", unionid);
                startActivityForResult(intent, 16);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a back press in the child, leaves this screen open so the
        // user can choose again.
        if (requestCode == 16 && resultCode == 176) {
            setResult(165);
            finish();
        }
    }
}
