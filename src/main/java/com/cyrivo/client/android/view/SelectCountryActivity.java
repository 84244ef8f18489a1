/*
 * Shows a searchable list of country names and returns the tapped name to the caller. init builds
 * the names with AndroidUtils.getCountryNames and keeps an unchanged copy in copyList. It then
 * binds an adapter that always renders whatever the field list currently holds. Each edit to the
 * search box runs NameFilter, which filters a fresh clone of copyList and puts the result into
 * list, so the adapter, getItem and the click handler all read the same filtered rows.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SelectCountryActivity extends SwftBaseActivity{
    /**
     * Rows currently shown; each filter pass replaces it as a whole, so it holds either the full
     * names or a filtered clone of copyList.
     */
    private List<String> list;
    /**
     * Full, unfiltered names; every filter pass starts from a clone of it, so deleting search
     * characters brings earlier matches back.
     */
    private ArrayList<String> copyList;
    private CoinListAdapter myAdapter;
    private EditText edt;
    private ListView listView;
    private Activity activity;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_country;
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
        activity = SelectCountryActivity.this;
        copyList = new ArrayList<String>();
        // A missing extra counts as false; the flag and the limit_country_code resource array are
        // both passed to getCountryNames.
        boolean deleteUS = getIntent().getBooleanExtra("deleteUS",false);
        List<String> limitList = Arrays.asList(activity.getResources().getStringArray(R.array.limit_country_code));
        list = AndroidUtils.getCountryNames(iCenter.getLanguage(),deleteUS,limitList);
        copyList.addAll(list);
        findViewById(R.id.kyc_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edt=findViewById(R.id.country_search);
        listView=findViewById(R.id.country_listview);

         /*
        initiallising or setting adaper to ListView
     */


        if (myAdapter == null) {
            myAdapter = new CoinListAdapter(activity);
            listView.setAdapter(myAdapter);
        }



        /**
         * Editext to filter lis
         */
        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filter does the work of performFiltering on a worker thread and then calls
                // publishResults on the UI thread, so list changes a moment after each edit rather
                // than inside this callback.
                myAdapter.getFilter().filter(s.toString());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, which reads the filtered list, so position
                // refers to the visible row and not to copyList.
                String key = (String) parent.getAdapter().getItem(position);
                if(!FormatUtils.isEmpty(key)) {
                    Intent intent = new Intent();
                    intent.putExtra("cty",key);
                    // The caller gets result code 12 with the chosen name under the "cty" extra;
                    // an empty name leaves the screen open.
                    setResult(12,intent);
                    finish();
                }
            }
        });

    }

    /*
    Adapter of list
 */

    private class CoinListAdapter extends BaseAdapter {

    private final Context context;
    private NameFilter mNameFilter;
    private ArrayList<String> mFilteredArrayList;

    public CoinListAdapter(Context context) {
        this.context = context;
        mFilteredArrayList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        // The count follows list, so it shrinks as the filter removes names; a null or empty list
        // gives zero rows.
        if(list!=null&&!list.isEmpty())
            return list.size();
        else
            return 0;
    }

    public Filter getFilter() {
        // One NameFilter per adapter, created on the first text change and reused after that.
        if (mNameFilter == null) {
            mNameFilter = new NameFilter();
        }
        return mNameFilter;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final ViewHolder holder;


        // A new row inflates general_text and caches its TextView in a ViewHolder tag; a recycled
        // row reads the cached view back instead of calling findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.general_text, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.swft_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if(!list.isEmpty()) {


            holder.text.setText(list.get(position));
        }
        return convertView;
    }

    private class ViewHolder {

        private TextView text;
    }

    class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // Working on a clone means the iterator removals below never touch copyList.
            mFilteredArrayList = (ArrayList<String>) copyList.clone();


            // An empty search returns the whole clone, which restores every name.
            if (constraint == null || constraint.length() == 0) {
                results.values = mFilteredArrayList;
            } else {
                Iterator<String> it = mFilteredArrayList.iterator();
                while (it.hasNext()) {
                    String key = it.next();


                    // The match is a case-insensitive substring test. With the text "an", "France"
                    // stays because "FRANCE" contains "AN".
                    if (!key.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        it.remove();

                    }


                }

                results.values = mFilteredArrayList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            list = (List<String>) results.values;
            // A non-empty result refreshes the rows. An empty one calls notifyDataSetInvalidated,
            // and getCount then reports zero.
            if (list.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}

}
