/*
 * Shows a dropdown popup listing coins from a CoinSelectAdapter, with a search box that refilters
 * the list on each edit and a small arrow view moved to point at positionView. The caller must run
 * setup first, because it inflates the content view and wires the list. createPopup then wraps
 * that content in a CompatPopupWindow as wide as the anchor, and only after that can
 * showBelowAnchor or dismiss2 be used. Showing dims the activity window to half alpha. Every
 * dismissal, whether from a list tap, an outside touch or dismiss2, clears the search text and
 * restores full alpha.
 */
package com.cyrivo.client.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CoinSelectAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.widget.SanJiaoView;

import java.util.ArrayList;

public class CoinCodePopup
{
    private CoinSelectAdapter adapter;

    private final SwftBaseActivity activity;
    private CompatPopupWindow popupWindow;

    private final int offsetX;

    private final View anchorView;
    private final View positionView;

    private ItemSelectedListener itemSelectedListener;

    private View contentView;

    private ListView listView;

    private EditText searchEdit;


    public CoinCodePopup(SwftBaseActivity activity, View anchorView, View positionView)
    {
        this.activity = activity;
        this.anchorView = anchorView;
        this.positionView = positionView;
        // Read once here, so a later move of the anchor is not reflected in the arrow margin or in
        // the API 24 drop-down offset.
        offsetX = AndroidUtils.getViewX(anchorView);
    }

    public void createPopup() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // This is zero if the anchor has not been laid out yet, so createPopup should run after
        // layout.
        int width = anchorView.getWidth();

        popupWindow = new CompatPopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                // Clearing the text fires the TextWatcher, so the adapter filter is rerun on an
                // empty string before the next show.
                searchEdit.setText("");
                // Undoes the 0.5 dim applied by showBelowAnchor.
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });
    }

    public void dismiss2() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setup(ArrayList<CoinBean> coinBeans, String selectedCode)
    {
        //选择货币页面
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.select_pop_coincode, null);
        SanJiaoView arrowView = contentView.findViewById(R.id.sanjiaoView);
        arrowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Left margin that puts the arrow's centre under positionView's centre, measured
                // from offsetX. With getViewX 300 for positionView, width 100, offsetX 40 and
                // arrow width 20, x = 300 + 50 - 40 - 10 = 300.
                int x = AndroidUtils.getViewX(positionView) + (positionView.getWidth() / 2) - offsetX - arrowView.getWidth() / 2;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(x, 0, 0, 0);
                arrowView.setLayoutParams(lp);
                // One-shot: setLayoutParams requests another layout, so leaving the listener
                // attached would recompute the margin on every pass.
                arrowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        listView = contentView.findViewById(R.id.select_deposit_listview);

        //货币数据
        adapter = new CoinSelectAdapter(coinBeans, activity);
        adapter.setSelectedCode(selectedCode);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                if (itemSelectedListener != null) {
                    // Only the adapter view and position are passed, and position indexes the
                    // adapter's current rows, which may be search-filtered.
                    itemSelectedListener.onItemSelected(adapterView, i);
                }

                popupWindow.dismiss();
            }
        });

        searchEdit = contentView.findViewById(R.id.home_coin_search);

        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs on every edit, including the reset done on dismiss.
                adapter.getFilter().filter(s);
            }
        });
    }

    public void filterAdapter(String selectedCode)
    {
        // Changes only the highlighted code and redraws, leaving the current search filter as it
        // is. Does nothing before setup.
        if (adapter != null) {
            adapter.setSelectedCode(selectedCode);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateList(ArrayList<CoinBean> coinBeans, String selectedCode)
    {
        // Ignored until setup creates the adapter.
        if (adapter != null) {
            adapter.updateData(coinBeans, selectedCode);
        }
    }

    public void setItemSelectedListener(ItemSelectedListener listener)
    {
        this.itemSelectedListener = listener;
    }

    public void showBelowAnchor()
    {
        // Guarded so a second call while showing does not reapply the dim.
        if (!popupWindow.isShowing()) {
            SecurityCheckDialog.setWindowAlpha(activity,0.5f);

            // On API 24 exactly, the anchor's offsetX is passed as the horizontal offset; other
            // versions use the default drop-down position.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(anchorView, offsetX, 0);
            }
            else {
                popupWindow.showAsDropDown(anchorView);
            }
        }
    }

    public interface ItemSelectedListener
    {
        void onItemSelected(AdapterView<?> adapterView, int position);
    }
}
