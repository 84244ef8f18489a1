/*
 * Shows the authenticator secret and its QR image fetched from the server, lets the user copy the
 * secret, and opens GoogleAuthenticationActivity to finish binding. init wires the close, continue
 * and copy actions, then getPrivateInfo requests a new auth code. On "800" it shows authCode and
 * chains downloadImage for qrImgUrl, which hides the wait dialog whether or not the image loads.
 * When the child screen returns result 999 for request 99, this screen finishes too.
 */
package com.cyrivo.client.android.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ImageUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;

import org.codehaus.jackson.JsonNode;

public class GoogleBindActivity extends SwftBaseActivity {

    private ImageView googleImg;
    private TextView googlePrivate;
    private LinearLayout googleLinear;
    private GoogleBindActivity activity;
    /**
     * Type sent with newAuthCode; the same literal GoogleAuthenticationActivity presets on its
     * bean.
     */
    private final String openGaKey = "createGaCode";

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_google_bind;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        googleImg = (ImageView) findViewById(R.id.google_code_img);
        googleLinear = (LinearLayout) findViewById(R.id.google_private_linear);
        googlePrivate = (TextView) findViewById(R.id.google_private_text);
        findViewById(R.id.google_bind_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleBindActivity.this.finish();
            }
        });
        findViewById(R.id.set_copy_private).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, GoogleAuthenticationActivity.class);
                    // Request code 99 is matched in onActivityResult together with result 999.
                    startActivityForResult(intent, 99);
                }
            }
        });
        googleLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // While the secret is not yet shown, or after a failed request, the text is
                    // empty and a tap does nothing.
                    String s = googlePrivate.getText().toString();
                    if (FormatUtils.isEmpty(s)) {
                        return;
                    }
                    copyAddress(s);
                }
            }
        });

        getPrivateInfo();
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    private void getPrivateInfo() {
        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                UserBean bean = new UserBean();
                iCenter.fillUserBean(activity, bean);
                bean.setType(openGaKey);

                return WebServicesHelper.getInstance().newAuthCode(bean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                // The wait dialog stays open on this path; downloadImage hides it, so one dialog
                // covers both requests.
                if ("800".equals(resCode)) {
                    JsonNode node = result.get("data");
                    googlePrivate.setText(node.get("authCode").getTextValue());
                    downloadImage(node.get("qrImgUrl").getTextValue());
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                }
            }

        };

        task.execute();
    }

    private void downloadImage(final String url) {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return WebServicesHelper.getInstance().downloadBitmap(url);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // On failure the image shows white and a toast appears; the secret text stays
                // available to copy.
                if (result != null) {
                    ImageUtils.scaleBitmapToView(result, googleImg);
                    hideWaitDialog();
                } else {
                    hideWaitDialog();
                    googleImg.setImageResource(R.color.white);
                    Toast.makeText(activity, activity.getString(R.string.load_img_fail), Toast.LENGTH_SHORT).show();
                }
            }

        };

        task.execute();
    }

    private void copyAddress(String value) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the secret on the clipboard as plain text with the label "text", then shows an
        // alert.
        ClipData cd = ClipData.newPlainText("text", value);
        cm.setPrimaryClip(cd);
        AuthDialogs.showAlert(activity, activity.getString(R.string.result_hint_dialog_title), activity.getString(R.string.hint_dialog_google_content));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 99 with result 999, set after a successful bind, closes this screen;
        // backing out of the child leaves it open.
        if (requestCode == 99 && resultCode == 999) {
            finish();
        }
    }
}
