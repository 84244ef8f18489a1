/*
 * Lets the user save a coin address with a remark to an address book held by the server. The user
 * picks a coin type from a list fetched from the server, then types or scans the address and
 * enters a remark. The coin list appears in a drop-down popup with a search box that filters
 * through an inner adapter. After input checks pass, the entries are copied into the shared
 * coinBean and sent on a background task. Both network calls run as AsyncTasks and show their
 * result through the wait dialog, toasts or dialogs on the UI thread.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class AddCoinAddrActivity extends SwftBaseActivity {
    /**
     * Holds this activity so the anonymous listeners and tasks below can use it as a Context.
     */
    private AddCoinAddrActivity mActivity;
    private RelativeLayout addrView;
    private LinearLayout linar_address;
    private LinearLayout addrSelect,remarkView;
    private TextView addrCoin;
    private EditText addrEdt,addrRemark;
    private ImageView addrImageView1,addrImageView2;
    private Button addrBtn;
    /**
     * Shared request object: the picker writes its coin code here, validateEdt fills code, address
     * and remarks, and addAddress sends it.
     */
    private CoinBean coinBean;
    /**
     * Only the info popup is stored here, so dispatchTouchEvent blocks touches for that popup
     * alone and not for the coin picker.
     */
    private CompatPopupWindow popupWindow;
    /**
     * iconList holds the coins last fetched from the server, list holds what the adapter shows
     * (possibly filtered), and copyList is the unfiltered snapshot the filter starts from each
     * time.
     */
    private ArrayList<CoinBean> iconList,list,copyList;
    private RelativeLayout scanImg;
    private RelativeLayout relat;//popu页面
    /**
     * Two distinct request codes so the scanner result and the permission result can be told
     * apart.
     */
    private final int REQUEST_ID_SCAN_QR = 199;
    private final int PERMISSION_REQUEST_CODE_SCAN_QR = 200;
    /**
     * Wires the views and click handlers; a new CoinBean is created here, so a previous coin
     * selection is not carried in.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity=this;
        iconList=new ArrayList<>();
        list=new ArrayList<>();
        coinBean=new CoinBean();
        linar_address=(LinearLayout)findViewById(R.id.linar_address);
        findViewById(R.id.address_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addrSelect=(LinearLayout)findViewById(R.id.add_addr_select);
        addrCoin=(TextView)findViewById(R.id.add_addr_coin);
        addrImageView1=(ImageView)findViewById(R.id.add_addr_image1);
        addrImageView2=(ImageView)findViewById(R.id.add_addr_image2);
        addrEdt=(EditText)findViewById(R.id.add_addr_edt);
        addrEdt.setHorizontallyScrolling(true);
        addrRemark=(EditText)findViewById(R.id.add_addr_remark);
        addrBtn=(Button)findViewById(R.id.add_addr_btn);
        addrView=(RelativeLayout)findViewById(R.id.add_addr_edt_view);
        remarkView=(LinearLayout)findViewById(R.id.add_addr_remark_view);
        relat=(RelativeLayout)findViewById(R.id.relat );
        scanImg=(RelativeLayout)findViewById(R.id.add_addr_zxing);
        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQR();
            }
        });
        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddrSelectPop();
            }
        });
        // Each tap on the coin selector fetches the list from the server again; the picker opens
        // only after the reply arrives.
        addrSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCoinListData();
            }
        });
        // Sends the request only when validateEdt passes; validateEdt also copies the form values
        // into coinBean.
        addrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateEdt()) {
                    return;
                } else {
                    addAddress();
                }
            }
        });
        // Swaps the remark box border between focused and normal styles as focus changes.
        addrRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                remarkView.setBackgroundResource(b ? R.drawable.my_edittext_focus_style : R.drawable.my_edittext_style);
            }
        });
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }
    /**
     * While the info popup is showing, returning false drops every touch to the activity, so the
     * dimmed form underneath cannot be edited.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(popupWindow != null && popupWindow.isShowing()){
            return false;
        }else {
            return super.dispatchTouchEvent(event);
        }
    }
    /**
     * 添加联系人
     */
    private void addAddress(){
        // The wait dialog is hidden on each path in onPostExecute except the "false" result
        // branch.
        showWaitDialog();
        AsyncTask<Void,Void,JsonNode> asyncTask=new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Adds user details to coinBean off the UI thread, right before the same bean is
                // posted.
                iCenter.fillUserBean(mActivity,coinBean);
                return WebServicesHelper.getInstance().addUsualAddress(coinBean);
            }
            @Override
            protected void onPostExecute(JsonNode node) {
                // A null or empty reply is reported as an access-denied toast rather than parsed.
                if (node == null || node.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    // Only a resCode of "800" counts as success; any other code is shown with the
                    // server's resMsg in an error dialog.
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                            hideWaitDialog();
                        // A success code can still carry data "false", which is reported as a
                        // failed add.
                        if(node.get("data").getTextValue().equals("true")) {
                            SwftDialog.DialogButton btCancel = new SwftDialog.DialogButton(mActivity)
                                    .setText(getString(R.string.swft_cancel))
                                    .setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                            // OK clears the form so another address can be entered; Cancel closes
                            // the screen.
                            SwftDialog.DialogButton btOk = new SwftDialog.DialogButton(mActivity)
                                    .setText(getString(R.string.ok))
                                    .setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addrCoin.setText("");
                                            addrEdt.setText("");
                                            addrRemark.setText("");
                                        }
                                    });
                            SwftDialog swftDialog = new SwftDialog.DialogBuilder(mActivity)
                                    .setButtons(new SwftDialog.DialogButton[]{btCancel, btOk})
                                    .setMessage(getString(R.string.add_success))
                                    .setTitle(getString(R.string.result_hint_dialog_title))
                                    .create();
                            swftDialog.show();
                       }else{
                            Toast.makeText(mActivity, getString(R.string.add_fail), Toast.LENGTH_SHORT).show();
                            }
                    } else {
                        hideWaitDialog();
                        String resMsg = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                   }
            }
        };
        asyncTask.execute();
    }

    /**
     *获取支持的币种列表
     */
    private void getCoinListData(){
        // The user fields are filled on the UI thread before the task starts, and the bean is
        // final so doInBackground can read it.
        showWaitDialog();
        final UserBean userBean=new UserBean();
        iCenter.fillUserBeanFields(mActivity,userBean,false);
        AsyncTask<Void,Void,JsonNode> asyncTask=new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().queryCoinList(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data=jsonNode.get("data");
                        if(data !=null && data.size()!=0){
                            // Clears the old list first so fetching more than once does not add
                            // duplicate coins.
                            iconList.clear();
                            Iterator<JsonNode> iterator=data.iterator();
                            while (iterator.hasNext()){
                                JsonNode urlNode=iterator.next();
                                CoinBean coinBean=new CoinBean();
                                // Only coinCode and coinAllCode are kept for each coin, which is
                                // all the picker and the filter use.
                                coinBean.setCoinCode(urlNode.get("coinCode").getTextValue());
                                coinBean.setCoinAllCode(urlNode.get("coinAllCode").getTextValue());
                                iconList.add(coinBean);
                            }
                            hideWaitDialog();
                            // The picker opens only when the server returned at least one coin; an
                            // empty list just hides the wait dialog.
                            showDepositSelectPop();
                        } else {
                            hideWaitDialog();
                        }
                    } else {
                        hideWaitDialog();
                        String resMsg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Shows a centered help popup about saving addresses and dims the screen until it is
     * dismissed.
     */
    private void showAddrSelectPop() {
        View view =getLayoutInflater().inflate(R.layout.address_book_info, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 设置弹出的popupwindow的宽高
        int width = (int) (displayMetrics.widthPixels * 9f / 10f);
        // Width is 90% of the screen, for example 1080 px wide gives 972 px; height fits the
        // content.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new CompatPopupWindow(view, width, height, true);
        // A background drawable is set here together with outside touch, so a tap outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The help popup does not need the keyboard, unlike the coin picker, which has a search
        // field.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 弹框消失时调用此处，恢复屏幕透明度
                backgroudAlpha(1.0f);
            }
        });
        // Shown relative to the root layout held in relat, then the window is dimmed; the dismiss
        // listener set above puts the alpha back to 1.
        popupWindow.showAtLocation(relat,Gravity.CENTER,0,0);
        backgroudAlpha(0.5f);
        TextView title = view.findViewById(R.id.address_book_title);
        TextView tv = view.findViewById(R.id.address_book_tv);
        Button dismiss = view.findViewById(R.id.pop_dismiss);
        View info_iv=view.findViewById(R.id.info_iv);
        //修改提示文字
        title.setText(getResources().getString(R.string.pop_save_title));
        // Reuses the shared address-book info layout and replaces its texts with the save-specific
        // strings.
        tv.setText(getResources().getString(R.string.pop_save_text));
        dismiss.setText(getResources().getString(R.string.pop_but));
        info_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Opens the coin picker under the selector, copies the fetched coins into list, and connects
     * the search box to the adapter filter.
     */
    private void showDepositSelectPop(){
        View view=getLayoutInflater().inflate(R.layout.select_addr_code_pop,null);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置宽高
        int pop_width =addrSelect.getWidth();
        int pop_height=(int)(dm.heightPixels/2f);
        //设置PopupWindow居中的偏移量
        float offset=((float) (dm.widthPixels-pop_width));
        int offset_x=(int)(offset/2f);
        final CompatPopupWindow pop=new CompatPopupWindow(view,pop_width,pop_height,true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        view.findViewById(R.id.add_addr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View i) {
                pop.dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.add_addr_listview);
        EditText editText=view.findViewById(R.id.serlect_addr_code_search);
        // list gets its own shallow copy of iconList, so filtering changes which list the adapter
        // reads but never iconList itself.
        if(iconList!=null || iconList.size()!=0){
            list.clear();
            list=(ArrayList<CoinBean>)iconList.clone();
        }
        // The adapter must be built after list is set, because its constructor snapshots list into
        // copyList.
        final AddCoinListAdapter adapter=new AddCoinListAdapter(mActivity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from list, which may be filtered, so the clicked position matches the row
                // shown.
                String str=list.get(position).getCoinCode();
                coinBean.setCoinCode(str);
                addrCoin.setText(str);
                pop.dismiss();
            }
        });
        // On dismiss the screen is undimmed and the two arrow images swap back; while the picker
        // is open image2 is shown instead of image1.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 弹框消失时调用此处
                backgroudAlpha(1.0f);
                addrImageView1.setVisibility(View.VISIBLE);
                addrImageView2.setVisibility(View.GONE);
            }
        });
        addrImageView1.setVisibility(View.GONE);
        addrImageView2.setVisibility(View.VISIBLE);
        backgroudAlpha(0.5f);
        // The computed x offset is applied only on API level 24; every other level uses the
        // default drop-down position.
        if (Build.VERSION.SDK_INT == 24) {
            pop.showAsDropDown(addrSelect,offset_x,0);
        } else {
            pop.showAsDropDown(addrSelect);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence inputText, int i, int i1, int i2) {
               // Each keystroke filters again from the full snapshot, so deleting characters
               // widens the results again.
               adapter.getFilter().filter(inputText);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
    /**
     * 封装popupwindow弹出时控制背景是否透明
     */
    private void backgroudAlpha(float alpha){
        // Changes the alpha of the whole activity window: 0.5 dims it while a popup is open and
        // 1.0 restores it.
        WindowManager.LayoutParams lp=mActivity.getWindow().getAttributes();
        lp.alpha=alpha;
        mActivity.getWindow().setAttributes(lp);
    }
    /**
     * Adapter over the outer list field; its filter replaces that field, so the adapter and the
     * item click handler always see the same rows.
     */
    public class AddCoinListAdapter extends BaseAdapter {
        private String preselection;
        private final Context context;
        /**
         * Caches row views so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            private ImageView codeImg;
            private TextView codeName;
            private TextView code;
            private ImageView tickImg;
        }
        public AddCoinListAdapter(Context context) {
            this.context = context;
            copyList=new ArrayList<>();
            // Snapshot of the list at construction, used as the unfiltered source for every filter
            // pass.
            copyList =(ArrayList<CoinBean>)list.clone();
            mFilteredArrayList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so an empty filter result shows no rows.
            if(list == null || list.isEmpty())return 0;
            return list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view; otherwise it reuses the holder
            // stored in the view's tag.
            if(convertView == null) {
                convertView = View.inflate(context, R.layout.select_code_item, null);
                holder = new ViewHolder();
                holder.codeImg=convertView.findViewById(R.id.select_item_img);
                holder.code = (TextView)convertView.findViewById(R.id.select_item_code);
                holder.codeName=(TextView)convertView.findViewById(R.id.select_item_name);
                holder.tickImg = (ImageView) convertView.findViewById(R.id.select_item_tick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            final CoinBean item =list.get(position);
            // The tick is visible only when preselection is set and equals this row's coin code.
            holder.tickImg.setVisibility((preselection!=null && preselection.equals(item.getCoinCode()))?View.VISIBLE:View.GONE);
            holder.code.setText(item.getCoinCode());
            // The logo is looked up by coin code.
            ImageLoader.loadLogo(context,holder.codeImg,item.getCoinCode());
            holder.codeName.setText(item.getCoinAllCode());
            return convertView;
        }
        private ArrayList<CoinBean> mFilteredArrayList;//数据源的克隆
        private NameFilter mNameFilter;  //该类提供比如按照字符模糊查找的筛选方法
        /**
         * Creates the filter once and reuses it on later calls.
         */
        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

        class NameFilter extends Filter {

            /**
             * Runs on Filter's worker thread and builds a fresh clone of copyList each time, so
             * results never narrow step by step from an earlier filter.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                mFilteredArrayList=(ArrayList<CoinBean>)getOuterActivity().copyList.clone();
                // An empty or null constraint leaves the clone whole, so the full coin list is
                // returned.
                if (constraint == null || constraint.length() == 0) {

                } else {
                    Iterator<CoinBean> iterator = mFilteredArrayList.iterator();
                    while (iterator.hasNext()) {
                        CoinBean filterableString = iterator.next();
                        String code=filterableString.getCoinCode().toUpperCase();
                        String codeAll=filterableString.getCoinAllCode().toUpperCase();
                        // Case-insensitive substring match on either the code or the full name;
                        // for example "bt" is upper-cased to "BT" and keeps a coin whose code is
                        // "BTC".
                        if (!code.contains(constraint.toString().toUpperCase())&&!codeAll.contains(constraint.toString().toUpperCase())) {
                            iterator.remove();
                        }
                    }
                }
                results.values = mFilteredArrayList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the outer list with the filtered copy.
                list = (ArrayList<CoinBean>)results.values;
                // A non-empty result refreshes the rows; an empty one marks the data invalid.
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
        /**
         * Gives the nested filter a direct reference to the enclosing activity so it can read
         * copyList.
         */
        final AddCoinAddrActivity getOuterActivity() {
            return AddCoinAddrActivity.this;
        }
    }

    ////判空作用
    private boolean validateEdt(){
        // Clears earlier errors first so only the field that fails now is flagged.
        addrEdt.setError(null);
        addrRemark.setError(null);
        // Checks run in order: coin chosen, address present, remark present, remark length; the
        // first failure stops the check and focuses that field.
        if(TextUtils.isEmpty(addrCoin.getText().toString())){
            Toast.makeText(mActivity,getString(R.string.select_token_type),Toast.LENGTH_SHORT).show();
            return false;
        }else{coinBean.setCoinCode(addrCoin.getText().toString());
            coinBean.setUsualAddress(addrEdt.getText().toString());
            // The remark is trimmed but the address is not, so an address of spaces only passes
            // the empty check.
            coinBean.setRemarks(addrRemark.getText().toString().trim());
            if(TextUtils.isEmpty(coinBean.getUsualAddress())){
            addrEdt.setError(getString(R.string.error_field_required));
            addrEdt.requestFocus();
            return false;
        }else if(TextUtils.isEmpty(coinBean.getRemarks())){
            addrRemark.setError(getString(R.string.error_field_required));
            addrRemark.requestFocus();
            return false;
       }
      // The remark may be at most 20 characters after trimming; 21 characters fails.
      if(coinBean.getRemarks().length()>20){
            addrRemark.setError(mActivity.getString(R.string.res_code976));
            addrRemark.requestFocus();
            return false;
        }
        }
        return true;
    }
    private void scanQR() {
        // Asks for camera and storage permissions together if either is missing; the scan then
        // restarts from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE_SCAN_QR);
            return;
        }
        // The scanner result comes back in onActivityResult under REQUEST_ID_SCAN_QR.
        startActivityForResult(new Intent(mActivity, CaptureActivity.class), REQUEST_ID_SCAN_QR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any scanner reply with data is read for its "address"
        // extra.
        if (requestCode == REQUEST_ID_SCAN_QR && data != null) {
            String qrAddress = data.getStringExtra("address");
            // An empty scanned address is treated as an invalid code; otherwise it fills the field
            // and puts the cursor at the end.
            if (FormatUtils.isEmpty(qrAddress)) {
                handleInvalidQRCode();
            } else {
                addrEdt.setText(qrAddress);
                addrEdt.setSelection(qrAddress.length());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requests from scanQR are handled; if any permission is refused, a toast is shown
        // and the scan does not start.
        if (requestCode == PERMISSION_REQUEST_CODE_SCAN_QR) {
            if (AndroidUtils.allGranted(grantResults)) {
                scanQR();
            } else {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Marks the address field with an error, focuses it and shows a dialog about the bad image
     * format.
     */
    private void handleInvalidQRCode() {
        final EditText address = addrEdt;
        address.setError(getResources().getString(R.string.qrcode_message_invalid));
        address.requestFocus();
        AuthDialogs.showResDialog(getContext(), R.string.debug_msg_title, R.string.wrong_picture_format);
    }
}
