/*
 * Shows one red envelope as a card with its remark and the sender id, and offers a share button.
 * The values are the Intent extras remark, userId, packetId, coinCode and title, read once in
 * initView. The share action builds a short link from packetId and chooses a title: the given
 * title, or a localized fallback.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.UrlConfig;

public class RedEnvelopeImageActivity extends SwftBaseActivity implements View.OnClickListener {
    private TextView redEnvelopeImageCancel;
    private TextView redEnvelopImageRemarks;
    private ImageView ivRedBtc;
    private TextView redEnvelopImageId;
    private Button redEnvelopImageButton;
    private String remark;
    private String userId;
    /**
     * Self reference. The click handler declares a local variable with the same name, so it
     * reaches this field as this.mActivity.
     */
    private RedEnvelopeImageActivity mActivity;
    private String packetId;
    private String coinCode;
    private String title;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_red_envelope_image;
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
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        initView();

    }



    private void initView() {
        redEnvelopeImageCancel = (TextView) findViewById(R.id.red_envelope_image_cancel);
        redEnvelopImageRemarks = (TextView) findViewById(R.id.red_envelop_image_remarks);
        ivRedBtc = (ImageView) findViewById(R.id.iv_red_btc);
        redEnvelopImageId = (TextView) findViewById(R.id.red_envelop_image_id);
        redEnvelopImageButton = (Button) findViewById(R.id.red_envelop_image_button);
        redEnvelopeImageCancel.setOnClickListener(this);
        redEnvelopImageButton.setOnClickListener(this);
        // The launching Intent must carry extras; a missing key only leaves the matching field
        // null.
        Bundle bundle = getIntent().getExtras();
        remark = bundle.getString("remark");
        userId = bundle.getString("userId");
        packetId = bundle.getString("packetId");
        coinCode = bundle.getString("coinCode");
        title = bundle.getString("title");
        redEnvelopImageRemarks.setText(remark);
        // An id containing "@" is masked as an email and anything else as a phone number; an empty
        // id leaves the text unset.
        if (!FormatUtils.isEmpty(userId)){
            if (userId.contains("@")){
                redEnvelopImageId.setText(FormatUtils.maskEmail(userId));
            }else{
                redEnvelopImageId.setText(FormatUtils.maskPhone(userId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons act only when ClickGuard.isClickAllowed() returns true.
        switch (v.getId()) {
            case R.id.red_envelope_image_cancel:
                if (ClickGuard.isClickAllowed()){
                    finish();
                }
                break;
            case R.id.red_envelop_image_button:
                if (ClickGuard.isClickAllowed()){
                    // The share link is the short-link base followed by the packet id.
                    String url = UrlConfig.getShortLinkBase() + packetId;
                    int image = R.drawable.red_envelope_1;
                    String titles;
                    ShareHelper2 shareHelper2;
                    // This local variable shadows the field and, in every branch, is set to
                    // this.mActivity.
                    Activity mActivity;
                    // An empty title falls back to the Chinese string formatted with coinCode when
                    // the language starts with "zh", and to the plain fallback otherwise. The
                    // remark is passed as the share text in all cases.
                    if (FormatUtils.isEmpty(title)){
                        if (iCenter.getLanguage().startsWith("zh")){
                            titles = String.format(this.mActivity.getString(R.string.red_envelop_text_share2),coinCode);
                            shareHelper2 = ShareHelper2.getInstance();
                            mActivity = this.mActivity;
                        }else{
                            titles =this.mActivity.getString(R.string.red_envelop_text_share);
                            shareHelper2 = ShareHelper2.getInstance();
                            mActivity = this.mActivity;
                        }
                    }else{
                        titles =title;
                        shareHelper2 = ShareHelper2.getInstance();
                        mActivity = this.mActivity;
                    }

                    shareHelper2.shareWithRequestCode(mActivity, titles, remark, url, image);
                }
                break;
        }
    }
}
