/*
 * Lets the user choose how long to delay a payment, then hands the choice back to the calling
 * screen with result code 321 and two string extras: "timeTv" holds the label to show and
 * "timeMinutes" holds the delay in minutes. initView loads the labels, builds the day and hour
 * lists for the picker, fills in the support contact text from a JSON string, and sets up the
 * click listeners. Each preset button writes the minutes field through getMinutes and then calls
 * setSwftPayIntent. The "other" button opens a two-column day and hour picker, whose listener does
 * the same work inline. The online image opens WebActivity.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class SwftPayDelayedActivity extends SwftBaseActivity implements View.OnClickListener{
    /**
     * Points to this activity. It is set in init before initView runs, because initView and
     * getData use it to read resources.
     */
    private SwftPayDelayedActivity mActivity;
    private ImageView onlineImg;
    private TextView contactInfo;
    private TextView swftPayCancel;
    private TextView swftPayDelayed01;
    private TextView swftPayDelayed02;
    private TextView swftPayDelayed03;
    private TextView swftPayDelayed04;
    private TextView swftPayDelayed05;
    private TextView swftPayDelayed06;
    private TextView swftPayDelayed07;

    /**
     * Seven localized delay labels. setSwftPayIntent only reads indices 1 to 5, each matching the
     * preset button with the same number plus one.
     */
    private String[] data;

    /**
     * Day labels for the picker's first column, from 0 to 100 days, so the list index equals the
     * day count.
     */
    private List<String> listData1;
    /**
     * Runs parallel to listData1. Every entry is the same list of hour labels, from 0 to 24, so
     * the second column is the same whatever day is chosen.
     */
    private List<List> listData2;
    private int minutes;
    /**
     * Label built by the picker listener from the chosen day and hour.
     */
    private String stringTimeTv;  //选择日期转分钟科所用

    private void getData(){
        String hour = mActivity.getResources().getString(R.string.hour);
        String day = mActivity.getResources().getString(R.string.day);

        listData1 = new ArrayList<>();
        listData2 = new ArrayList<>();
        List<String> list2 = new ArrayList<>();
        // Goes up to 24 rather than 23, so a choice such as 1 day plus 24 hours gives (24+24)*60 =
        // 2880 minutes, the same as 2 days.
        for (int i = 0; i < 25; i++) {
            //小时
            list2.add(i+hour);
        }
        for (int j = 0; j < 101; j++) {
            //天
            listData1.add(j+day);
            // Adds the same list2 instance for each day, not a copy.
            listData2.add(list2);
        }
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_swft_pay_delayed;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must come before initView, which reads resources through mActivity.
        mActivity = this;
        initView();
    }

    private void initView(){
       data = new String[] {     //支付时间延迟语言
               mActivity.getResources().getString(R.string.pay_delayed_tv_01),
               mActivity.getResources().getString(R.string.pay_delayed_tv_02),
               mActivity.getResources().getString(R.string.pay_delayed_tv_03),
               mActivity.getResources().getString(R.string.pay_delayed_tv_04),
               mActivity.getResources().getString(R.string.pay_delayed_tv_05),
               mActivity.getResources().getString(R.string.pay_delayed_tv_06),
               mActivity.getResources().getString(R.string.pay_delayed_tv_07),
      };

        getData();

        swftPayCancel = (TextView) findViewById(R.id.swft_pay_cancel);
        swftPayDelayed01 = (TextView) findViewById(R.id.swft_pay_delayed_01);
        swftPayDelayed02 = (TextView) findViewById(R.id.swft_pay_delayed_02);
        swftPayDelayed03 = (TextView) findViewById(R.id.swft_pay_delayed_03);
        swftPayDelayed04 = (TextView) findViewById(R.id.swft_pay_delayed_04);
        swftPayDelayed05 = (TextView) findViewById(R.id.swft_pay_delayed_05);
        swftPayDelayed06 = (TextView) findViewById(R.id.swft_pay_delayed_06);
        swftPayDelayed07 = (TextView) findViewById(R.id.swft_pay_delayed_07);

        onlineImg = (ImageView) findViewById(R.id.online_img);
        // The language prefix picks the Chinese or the English service image, and later the JSON
        // keys to read.
        if(iCenter.getLanguage().startsWith("zh")) {
            onlineImg.setBackgroundResource(R.drawable.online_service_zh);
        }else {
            onlineImg.setBackgroundResource(R.drawable.online_service_en);
        }
        onlineImg.setOnClickListener(this);
        contactInfo = (TextView) findViewById(R.id.contact_info);
        String supportInfo = iCenter.getSysContacts();
        String telegram = "";
        String email = "";

        // When the contact string is empty, telegram and email stay as empty strings and are still
        // passed to the format template below.
        if (!FormatUtils.isEmpty(supportInfo)) {


                // Jackson's get returns null for a missing key, so the chosen pair of keys must
                // exist or getTextValue fails.
                JsonNode jsp = JsonUtils.parseJsonNode(supportInfo);

                if(iCenter.getLanguage().startsWith("zh")) {

                    telegram = jsp.get("cnTelegram").getTextValue();

                    // In Chinese the second format argument comes from the cnBiYong key, while
                    // other languages use enEmail.
                    email = jsp.get("cnBiYong").getTextValue();

                }else {

                    telegram = jsp.get("enTelegram").getTextValue();

                    email = jsp.get("enEmail").getTextValue();
                }

        }
        // API 24 and above needs the flag form of Html.fromHtml. Older versions only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contactInfo.setText(Html.fromHtml(String.format(mActivity.getString(R.string.swft_pay_delayed_tip2),telegram,
                    email),Html.FROM_HTML_MODE_COMPACT));
        } else {
            contactInfo.setText(Html.fromHtml(String.format(mActivity.getString(R.string.swft_pay_delayed_tip2),telegram,
                    email)));
        }

        swftPayCancel.setOnClickListener(this);
        swftPayDelayed01.setOnClickListener(this);
        swftPayDelayed02.setOnClickListener(this);
        swftPayDelayed03.setOnClickListener(this);
        swftPayDelayed04.setOnClickListener(this);
        swftPayDelayed05.setOnClickListener(this);
        swftPayDelayed06.setOnClickListener(this);
        swftPayDelayed07.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.swft_pay_cancel:
                // Each branch checks ClickGuard first, so rapid repeated taps are ignored before
                // any result is set.
                if (!ClickGuard.isClickAllowed())return;
                finish();
            break;
            //0分钟
            case R.id.swft_pay_delayed_01:
                if (!ClickGuard.isClickAllowed())return;
                Intent intent = new Intent();
                // Returns the fixed no-delay label. minutes is not assigned in this branch, so it
                // sends the field's current value, which is 0 by default.
                intent.putExtra("timeTv",mActivity.getResources().getString(R.string.pay_delayed_tv));
                intent.putExtra("timeMinutes", String.valueOf(minutes));
                // Every result path uses code 321, so the caller can't tell which path returned
                // except by the extras.
                setResult(321, intent);
                finish();
            break;
            case R.id.swft_pay_delayed_02:
                if (!ClickGuard.isClickAllowed())return;
                // 0 days and 1 hour gives 60 minutes. The presets below give 300, 600, 1440 (1
                // day) and 2880 (2 days).
                minutes = getMinutes(0,1);
                setSwftPayIntent(1);
            break;
             case R.id.swft_pay_delayed_03:
                 if (!ClickGuard.isClickAllowed())return;
                minutes = getMinutes(0,5);
                setSwftPayIntent(2);
            break;
              case R.id.swft_pay_delayed_04:
                  if (!ClickGuard.isClickAllowed())return;
                  minutes = getMinutes(0,10);
                  setSwftPayIntent(3);
            break;
            case R.id.swft_pay_delayed_05:
                if (!ClickGuard.isClickAllowed())return;
                minutes = getMinutes(1,0);
                setSwftPayIntent(4);
            break;
            case R.id.swft_pay_delayed_06:
                if (!ClickGuard.isClickAllowed())return;
                minutes = getMinutes(2,0);
                setSwftPayIntent(5);
            break;
            //其它
           case R.id.swft_pay_delayed_07:
               if (!ClickGuard.isClickAllowed())return;
               // This branch sets no result itself. The picker's listener sets it and finishes the
               // activity once the user confirms.
               showPickerView();

            break;
            case R.id.online_img:
                if (!ClickGuard.isClickAllowed()) return;
                // This local variable hides the contactInfo field. The URL always comes from the
                // cnOnline key, whatever the language.
                String contactInfo = iCenter.getSysContacts();
                if (!FormatUtils.isEmpty(contactInfo)) {
                    JsonNode jsc = JsonUtils.parseJsonNode(contactInfo);
                    String cnonline = jsc.get("cnOnline").getTextValue();
                    Intent online = new Intent(mActivity, WebActivity.class);
                    online.putExtra("com.cyrivo.client.android.extra.url", cnonline);
                    online.putExtra("source","1");
                    startActivity(online);
                }
            break;
        }
    }

    //选择语言状态下转换分钟数及语言显示
    private void setSwftPayIntent(int index){
        // Sends the label at data[index] together with whatever minutes holds, so callers must
        // assign minutes first.
        Intent intent = new Intent();
        intent.putExtra("timeTv",data[index]);
        intent.putExtra("timeMinutes", String.valueOf(minutes));
        setResult(321, intent);
        finish();
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    //选择时间延迟选择转分钟
    private int getMinutes(int day,int hour){
        // Both branches give the same value, because day*24 is 0 when day is 0. For example, day 1
        // and hour 3 gives (24+3)*60 = 1620 minutes.
        int minutes;
        if (day == 0) {
            minutes = hour*60;
        } else {
            minutes = (day*24 + hour)* 60;
        }
        return minutes;
    }

    /**
     * 时间选择器
     */
    private void showPickerView() {
        // options1 and options2 are list indices. Since both lists start at 0, they are used
        // directly as the day and hour counts.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                minutes = getMinutes(options1,options2);

                // With zero days, the label is only the hour text, for example the entry at index
                // 5 of the hour list.
                if (options1 == 0) {
                    stringTimeTv = String.valueOf(listData2.get(options1).get(options2));
                }else {
                    // For whole days with no hours, the label is only the day text.
                    if (options2 == 0) {
                        stringTimeTv =  String.valueOf(listData1.get(options1));
                    } else {
                        // Joins the day label and the hour label with a space.
                        stringTimeTv = listData1.get(options1) + " " + listData2.get(options1).get(options2);
                    }
                }

                Intent intent = new Intent();
                // Choosing 0 days and 0 hours gives 0 minutes, which swaps in the same no-delay
                // label that the first preset uses.
                intent.putExtra("timeTv", minutes == 0? mActivity.getResources().getString(R.string.pay_delayed_tv) : stringTimeTv);
                intent.putExtra("timeMinutes", String.valueOf(minutes));

                setResult(321, intent);
                finish();
            }
        })
                .setTextXOffset(-60, 60, 60)
                .setCancelText(mActivity.getString(R.string.swft_cancel))//取消按钮文字
                .setSubmitText(mActivity.getString(R.string.round_trip_save))//确认按钮文字
                .setOutSideCancelable(false)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(1.5f)
                .build();
        // These are linked lists: the second column shows listData2.get(options1) for whatever day
        // is selected.
        pvOptions.setPicker(listData1, listData2);
        pvOptions.show();
    }
}
