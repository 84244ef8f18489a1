/*
 * Shows a list of OTCBean items in a drop-down popup under an anchor view, with a triangle arrow
 * pointing at a second view. Call showPopup first to build the window, adapter and click
 * forwarding, then showAtAnchor to dim the activity and display it; dismissing restores full
 * alpha. updateList, dismissPopup and showAtAnchor act on the window and adapter from the latest
 * showPopup call and do nothing before it.
 */
package com.cyrivo.client.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.OTCPromisePopAdapter;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.widget.SanJiaoView;

import java.util.ArrayList;

public class OtcPopup
{
    private CompatPopupWindow popup;
    private final View anchor;
    private final SwftBaseActivity activity;
    private OTCPromisePopAdapter adapter;
    /**
     * Anchor's x position, read once in the constructor; later moves of the anchor are not
     * reflected.
     */
    private final int anchorOffset;

    public OtcPopup(SwftBaseActivity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        this.anchorOffset = AndroidUtils.getViewX(anchor);
    }

    public interface OtcItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, int position);
    }

    /**
     * Builds and returns the window but does not display it; the popup takes the anchor's current
     * width, so the anchor should already be laid out.
     */
    public CompatPopupWindow showPopup(ArrayList<OTCBean> list,
        final View anchorView, String selectId, final OtcItemSelectedListener listener)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.general_sj_listview, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = anchor.getWidth();
        // Height is three fifths of the screen, e.g. 1920 px tall gives 1152 px.
        int h = dm.heightPixels * 3 / 5;
        popup = new CompatPopupWindow(view, w, h, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setAnimationStyle(R.style.PopupAnimation);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming applied in showAtAnchor.
                SecurityCheckDialog.setWindowAlpha(activity, 1.0f);
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.listview);
        final SanJiaoView arrow = (SanJiaoView) view.findViewById(R.id.sanjiaoView);
        // Deferred to layout because the arrow's width is zero until it has been measured.
        arrow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
                // Center the arrow under anchorView, relative to the popup's left edge
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                // Example: anchorView at x 300, anchorOffset 100, anchorView width 80, arrow width
                // 20 gives a left margin of 300 - 100 + 40 - 10 = 230.
                lp.setMargins(AndroidUtils.getViewX(anchorView) - anchorOffset
                    + anchorView.getWidth() / 2 - arrow.getWidth() / 2, 0, 0, 0);
                arrow.setLayoutParams(lp);
                // Removed after the first pass so later layouts do not keep resetting the margin.
                arrow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        adapter = new OTCPromisePopAdapter(list, activity);
        adapter.setSelectedId(selectId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Selection is only forwarded; the popup stays open unless the listener dismisses
                // it.
                if (listener != null)
                    listener.onItemSelected(parent, position);
            }
        });

        return popup;
    }

    public void dismissPopup()
    {
        if (popup != null)
        {
            popup.dismiss();
        }
    }

    /**
     * No effect until showPopup has created the adapter.
     */
    public void updateList( ArrayList<OTCBean> list, String selectId )
    {
        if( adapter != null )
            adapter.updateData(list, selectId);
    }

    public void showAtAnchor() {
        if( popup != null )
        {
            SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
            // On API 24 the drop-down is shown with the anchor's x offset
            if (Build.VERSION.SDK_INT == 24) {
                popup.showAsDropDown(anchor, anchorOffset, 0);
            } else {
                popup.showAsDropDown(anchor);
            }
        }
    }
}
