/*
 * Shows a non-cancelable dialog with the share layout, a title and a single cancel button that
 * dismisses it. After creation, each of the five share views gets the same click listener, which
 * turns the tapped view's id into a platform name, passes it to the ShareListener and closes the
 * dialog. setShareListener must be called before the user taps a platform, because the listener is
 * called without a null check.
 */
package com.cyrivo.client.android.share;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.dialog.SwftDialog;

/**
 * A dialog for sharing via wechat/qq/zone.
 */
public class ShareDialog extends SwftDialog {

    private ShareListener shareListener;

    public ShareDialog(Context context) {
        super(context);

        // Only one button is created, so the dialog's button row holds just Cancel.
        DialogButton[] buttons = createCancelButtons();

        setBuilder(new DialogBuilder(getContext())
                .setButtons(buttons)
                .setContentLayoutRes(R.layout.layout_dialog_share)
                .setTitle(context.getString(R.string.share_title))
                .setCancelable(false)
                .setIconIndex(1));
    }

    private DialogButton[] createCancelButtons() {
        DialogButton button1 = new DialogButton(getContext())
                .setText(getContext().getResources().getString(R.string.swft_cancel))
                .setTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        return new DialogButton[] {button1};
    }

    /**
     * Sets the result callback of platform selection
     * @param shareListener the listener
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Maps view ids to the names that ShareHelper documents for its platName argument, with
     * "other" for the system share view; for example, tapping share_moment sends "WechatMoments".
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.share_wechat:
                    shareListener.onShareSelected("Wechat");
                    break;
                case R.id.share_moment:
                    shareListener.onShareSelected("WechatMoments");
                    break;
                case R.id.share_qq:
                    shareListener.onShareSelected("QQ");
                    break;
                case R.id.share_qq_zone:
                    shareListener.onShareSelected("QZone");
                    break;
                case R.id.share_system:
                    shareListener.onShareSelected("other");
                    break;
                // An id outside the five still reaches dismiss below, closing the dialog without
                // notifying the listener.
                default:
                    break;
            }
            dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups come after super.onCreate, so the base dialog's setup has run before the
        // views are wired.
        findViewById(R.id.share_wechat).setOnClickListener(clickListener);
        findViewById(R.id.share_moment).setOnClickListener(clickListener);
        findViewById(R.id.share_qq).setOnClickListener(clickListener);
        findViewById(R.id.share_qq_zone).setOnClickListener(clickListener);
        findViewById(R.id.share_system).setOnClickListener(clickListener);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The result callback of platform selection
     */
    public interface ShareListener {
        /**
         * plat is one of the five strings chosen in clickListener.
         */
        void onShareSelected(String plat) ;
    }
}
