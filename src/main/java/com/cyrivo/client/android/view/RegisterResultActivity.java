/*
 * Shows one row per UserCoinBean from the intent in a ListView through an inline BaseAdapter. Each
 * row's title fills the coin_addr_text format with the bean's currency and its body shows the
 * address. Rows are recycled through a ViewHolder kept in the view tag, and each bind attaches a
 * new click listener for that row's bean.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserCoinBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;

/**
 * Lists the coin addresses passed in the "registerResult" extra. Tapping an address passes it to
 * AndroidUtils.copyWithHint.
 */
public class RegisterResultActivity extends SwftBaseActivity{


    private ListView rs_listview;
    private ArrayList<UserCoinBean> list;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_register_result;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionBar("");
        Intent intent = getIntent();
        Bundle inBundle = intent.getExtras();
        // The adapter reads this field directly, so getCount and getView follow the list exactly
        // as received.
        list = inBundle.getParcelableArrayList("registerResult");

        rs_listview = (ListView) findViewById(R.id.register_listview);
        rs_listview.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row position doubles as its id.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                final ViewHolder holder;
                // A row is inflated only when no recycled view is offered; a recycled row brings
                // its holder back from the tag, which saves the findViewById calls.
                if (view == null){
                    view = View.inflate(RegisterResultActivity.this,R.layout.register_result_item,null);
                    holder = new ViewHolder();
                    holder.textView = (TextView) view.findViewById(R.id.register_success_item_title);
                    holder.editText = (TextView) view.findViewById(R.id.register_success_item_content);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                final UserCoinBean userCoinBean = list.get(i);
                // An empty currency or exactly SWFT is replaced by the swftcoin string, and the
                // replacement is written into the bean itself, so later binds of that row see the
                // replaced name.
                if (FormatUtils.isEmpty(userCoinBean.getCurrency()) || userCoinBean.getCurrency().equals("SWFT")) {
                    userCoinBean.setCurrency(getString(R.string.swftcoin));
                }
                holder.textView.setText(String.format(getString(R.string.coin_addr_text), userCoinBean.getCurrency()));
                holder.editText.setText(userCoinBean.getAddress());

                // The listener is set on every bind because a recycled row would otherwise still
                // copy the address it showed before; with an empty address a tap does nothing.
                holder.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!FormatUtils.isEmpty(userCoinBean.getAddress()))
                            AndroidUtils.copyWithHint(RegisterResultActivity.this,userCoinBean.getAddress(), R.string.content_copied);
                    }
                });
                return view;
            }
        });
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Holds a row's title and address views between binds.
     */
    private class ViewHolder {
        TextView textView;
        TextView editText;
    }
}
