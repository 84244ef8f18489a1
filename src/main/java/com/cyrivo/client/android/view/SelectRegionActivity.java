/*
 * Lists regions taken from the region string array. Each row shows its raw entry and, where one
 * exists, a name at the same index in chinese_region or english_region, picked by whether the
 * language starts with "zh". The code between the parentheses of an entry is what iCenter stores
 * as the region and what getView compares against. The matching row shows a tick, and tapping a
 * row stores its code and closes the screen.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;

public class SelectRegionActivity extends SwftBaseActivity  {

    private SwftBaseActivity activity;
    private ListView regionListview;
    private String[] regionCodes;
    private MyAdapter myAdapter;
    private String[] regions;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_region;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        findViewById(R.id.r_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        regionListview= (ListView) findViewById(R.id.region_listview);
        // Every entry must have "(" before ")", because both the click handler and getView cut the
        // code out from between them.
        regionCodes = getResources().getStringArray(R.array.region);
        // 根据语言设置地区
        if (iCenter.getLanguage().startsWith("zh")) {
            regions = getResources().getStringArray(R.array.chinese_region);
        }else {
            regions = getResources().getStringArray(R.array.english_region);
        }

        myAdapter = new MyAdapter();
        regionListview.setAdapter(myAdapter);
        regionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ClickGuard.isClickAllowed()) {
                    // Takes the text between the first "(" and the first ")". For "Name(XY)",
                    // indexOf("(") is 4, so the start is 5; indexOf(")") is 7, so the result is
                    // "XY".
                    String t = regionCodes[position].substring(regionCodes[position].indexOf("(") + 1, regionCodes[position].indexOf(")"));
                    // The stored code is what getView later compares to decide which row gets the
                    // tick.
                    iCenter.setRegion(t);
                    finish();
                }
            }
        });
    }

    /**
     * Caches the three views of a row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView regionCode;
        TextView text;
        ImageView imgae;
    }

    private class MyAdapter extends BaseAdapter {
        public MyAdapter() {
        }

        @Override
        public int getCount() {
            // The row count comes from regionCodes, not from the localized names.
            return regionCodes.length;
        }

        @Override
        public Object getItem(int position) {
            return regionCodes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.layout_region_item, null);
                holder = new ViewHolder();
                holder.regionCode = (TextView) convertView.findViewById(R.id.region_item);
                holder.text = (TextView) convertView.findViewById(R.id.region_item_text);
                holder.imgae = (ImageView) convertView.findViewById(R.id.region_item_tick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // regions may be shorter than regionCodes; positions past its end do not get a name
            // set here.
            if(regions.length -1 >= position)
                holder.text.setText(regions[position]);
            String code = regionCodes[position];
            holder.regionCode.setText(code);
            String t = code.substring(code.indexOf("(") + 1, code.indexOf(")"));
            // Visibility is set in both branches because a recycled row can still carry the tick
            // state of the row it last showed.
            if(iCenter.getRegion().equals(t))
                holder.imgae.setVisibility(View.VISIBLE);
            else
                holder.imgae.setVisibility(View.GONE);
            return convertView;
        }
    }
}
