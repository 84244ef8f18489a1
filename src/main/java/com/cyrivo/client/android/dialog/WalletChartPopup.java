/*
 * Shows a centred popup with a pie chart that splits the wallet's total USDT value among a fixed
 * set of coin types plus one slice for everything else. The coin list is first reduced to a map
 * from currency type to its equivalent USDT string. Those strings are parsed to floats, and slices
 * with percentage labels are built against the parsed total. The activity window is dimmed to half
 * alpha while the popup is open, and the dismiss listener restores it whether the popup is closed
 * by the close icon or by an outside touch.
 */
package com.cyrivo.client.android.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserCoinDetailBean;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.SwftBaseActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletChartPopup {

    /**
     * total must be a parseable number whenever at least one tracked coin is present, since
     * Float.parseFloat throws otherwise. If no tracked coin is present, the chart is left
     * unconfigured but the popup still opens.
     */
    public static void showWalletChart(final SwftBaseActivity activity, final View root, List<UserCoinDetailBean> userCoinDetailBeans
    	, String total){

        @SuppressLint("InflateParams") View content = LayoutInflater.from(activity).inflate(R.layout.wallet_chart, null);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The popup is four fifths of the screen width, e.g. 1080 px gives 864 px, and as tall as
        // its content.
        int width = metrics.widthPixels * 4 / 5;
        // The last argument makes the popup focusable. With the transparent background and the
        // outside-touchable setting, a touch outside closes it.
        final CompatPopupWindow popupWindow = new CompatPopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha set just before showing, whichever way the popup was
                // closed.
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        PieChart mPieChart = (PieChart) content.findViewById(R.id.mPieChart);
        ImageView chartCancel = (ImageView) content.findViewById(R.id.chart_cancel);

        chartCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Map<String,String> userCoinMap = new HashMap<>();
        String af = "";
        if(!userCoinDetailBeans.isEmpty()){
            for (UserCoinDetailBean bean : userCoinDetailBeans){
                // Only these ten types are charted. A type that appears twice keeps its last
                // value, and the loop stops once all ten types are in the map.
                if(bean.getCurrencyType().equals("BTC") || bean.getCurrencyType().equals("ETH") || bean.getCurrencyType().equals("SWFTC") || bean.getCurrencyType().equals("SWFTC(BSC)") || bean.getCurrencyType().equals("SWFTC(HECO)") || bean.getCurrencyType().equals("UNI") || bean.getCurrencyType().equals("BNB") || bean.getCurrencyType().equals("BNB(BSC)") || bean.getCurrencyType().equals("EOS") || bean.getCurrencyType().equals("SUSHI")){
                    af = bean.getEquivalentUSDT();
                    userCoinMap.put(bean.getCurrencyType(),af);
                    if(userCoinMap.size() == 10)
                        break;
                }
			}
        }
        if(!userCoinMap.isEmpty()){
            // A missing or empty value counts as 0; any other text must parse as a float.
            float btc = Float.parseFloat(FormatUtils.isEmpty(userCoinMap.get("BTC")) ? "0" : userCoinMap.get("BTC"));
			float eth = Float.parseFloat(FormatUtils.isEmpty(userCoinMap.get("ETH")) ? "0" : userCoinMap.get("ETH"));
            String swftcBSC = FormatUtils.isEmpty(userCoinMap.get("SWFTC(BSC)")) ? "0" : userCoinMap.get("SWFTC(BSC)");
            String swftcHECO = FormatUtils.isEmpty(userCoinMap.get("SWFTC(HECO)")) ? "0" : userCoinMap.get("SWFTC(HECO)");
			// The plain, BSC and HECO variants of SWFTC are summed into one slice, while BNB and
			// BNB(BSC) stay as two separate slices.
			float swftc = Float.parseFloat(FormatUtils.isEmpty(userCoinMap.get("SWFTC")) ? "0" : userCoinMap.get("SWFTC")) + Float.parseFloat(swftcBSC) + Float.parseFloat(swftcHECO);
            float uni = Float.parseFloat(FormatUtils.isEmpty(userCoinMap.get("UNI")) ? "0" : userCoinMap.get("UNI"));
			float bnb = Float.parseFloat(FormatUtils.isEmpty(userCoinMap.get("BNB")) ? "0" : userCoinMap.get("BNB"));
			float bnbBSC = Float.parseFloat(FormatUtils.isEmpty(userCoinMap.get("BNB(BSC)")) ? "0" : userCoinMap.get("BNB(BSC)"));
			float eos = Float.parseFloat(FormatUtils.isEmpty(userCoinMap.get("EOS")) ? "0" : userCoinMap.get("EOS"));
			float sushi = Float.parseFloat(FormatUtils.isEmpty(userCoinMap.get("SUSHI")) ? "0" : userCoinMap.get("SUSHI"));
			float totalValue = Float.parseFloat(total);

			// Runs on the calling thread's looper; after 100 ms it blanks the no-data text, so an
			// empty chart shows nothing.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPieChart.setNoDataText("");
					mPieChart.setNoDataTextColor(Color.BLACK);
					mPieChart.invalidate();
				}
			}, 100);

			// The part of the total not held in the tracked coins, e.g. a total of 100 with 60 in
			// BTC and 30 in ETH leaves 10.
			float withOutvalue = totalValue - (btc + eth + swftc + uni + bnb + bnbBSC +eos + sushi);

			mPieChart.setDescription(null);
			// Slice values are raw USDT amounts, and the chart converts them to shares itself.
			mPieChart.setUsePercentValues(true);
			mPieChart.setExtraOffsets(0, 5, 30, 5);
			mPieChart.setDragDecelerationFrictionCoef(0.95f);
			mPieChart.setCenterText(new SpannableString(""));
			mPieChart.setDrawHoleEnabled(true);
			mPieChart.setHoleColor(ContextCompat.getColor(activity,R.color.white));
			mPieChart.setTransparentCircleColor(ContextCompat.getColor(activity,R.color.cake_041));
			mPieChart.setTransparentCircleAlpha(110);
			mPieChart.setHoleRadius(36f);
			mPieChart.setTransparentCircleRadius(39f);
			mPieChart.setDrawCenterText(true);
			mPieChart.setRotationAngle(0);
			mPieChart.setRotationEnabled(true);
			mPieChart.setHighlightPerTapEnabled(true);
			mPieChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
				@Override
				public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
				}

				@Override
				public void onNothingSelected() {
				}
			});

			ArrayList<PieEntry> entries = new ArrayList<>();
			entries.clear();

			// Formats with at least one decimal, so 0.1234 becomes 12.3%; the separator and sign
			// placement follow the default locale.
			NumberFormat percent = NumberFormat.getPercentInstance();//获取百分比格式器对象
			percent.setMinimumFractionDigits(1);
			String wallet_without = "";
			try {
				wallet_without = activity.getResources().getString(R.string.wallet_without);
			} catch (Exception e) {}
			// With a zero total every share would divide by zero, so a single placeholder slice of
			// weight 1 is drawn instead.
			if(totalValue == 0){
				entries.add(new PieEntry(1.0f,wallet_without));
			}else{
				String percent_btc = percent.format(btc/totalValue);
				String percent_eth = percent.format(eth/totalValue);
				String percent_swftc = percent.format(swftc/totalValue);
				String percent_uni = percent.format(uni/totalValue);
				String percent_bnb = percent.format(bnb/totalValue);
				String percent_bnbBSC = percent.format(bnbBSC/totalValue);
				String percent_eos = percent.format(eos/totalValue);
				String percent_sushi = percent.format(sushi/totalValue);
				String percent_without = percent.format((double)Math.abs(withOutvalue/totalValue));

				// Coins with a zero value get no slice, so the chart holds at most nine slices:
				// eight coins plus the rest.
				if(btc != 0){
					entries.add(new PieEntry(btc,"BTC " + percent_btc));
				}
				if(eth != 0){
					entries.add(new PieEntry(eth,"ETH " + percent_eth));
				}
				if(swftc != 0){
					entries.add(new PieEntry(swftc,"SWFTC " + percent_swftc));
				}
				if(uni != 0){
					entries.add(new PieEntry(uni,"UNI " + percent_uni));
				}
				if(bnb != 0){
					entries.add(new PieEntry(bnb,"BNB " + percent_bnb));
				}
				if(bnbBSC != 0){
					entries.add(new PieEntry(bnbBSC,"BNB(BSC) " + percent_bnbBSC));
				}
                if(eos != 0){
                    entries.add(new PieEntry(eos,"EOS " + percent_eos));
                }
				if(sushi != 0){
					entries.add(new PieEntry(sushi,"SUSHI " + percent_sushi));
				}
				// The rest slice is added only when it is positive and does not format as a zero
				// percentage. For example, a total of 100 with tracked coins summing to 99.99
				// leaves 0.01; that is a share of 0.0001, which formats as 0.0%, so the slice is
				// dropped.
				if(withOutvalue > 0 && !percent_without.equals(percent.format(0))){
					entries.add(new PieEntry(withOutvalue,activity.getResources().getString(R.string.wallet_rests) + " " + percent_without));
				}
			}
			mPieChart.animateY(1400, com.github.mikephil.charting.animation.Easing.EaseInOutQuad);

			com.github.mikephil.charting.components.Legend l = mPieChart.getLegend();
			l.setEnabled(true);
			l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE);
			l.setTextColor(ContextCompat.getColor(activity, R.color.fontBlack));
			l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);
			l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
			l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT);
			l.setDrawInside(true);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(0f);
			l.setYOffset(0f);

			mPieChart.setEntryLabelColor(ContextCompat.getColor(activity, R.color.navi_blue));
			mPieChart.setEntryLabelTextSize(12f);

			com.github.mikephil.charting.data.PieDataSet pieDataSet = new com.github.mikephil.charting.data.PieDataSet(entries, "");
			pieDataSet.setSliceSpace(0f);

			pieDataSet.setSelectionShift(5f);
			// Nine colours for at most nine slices, so each slice gets its own colour in entry
			// order.
			List<Integer> colors = new ArrayList<>();

			colors.add(ContextCompat.getColor(activity,R.color.cake_01));
			colors.add(ContextCompat.getColor(activity,R.color.cake_02));
			colors.add(ContextCompat.getColor(activity,R.color.cake_03));
			colors.add(ContextCompat.getColor(activity,R.color.cake_04));
			colors.add(ContextCompat.getColor(activity,R.color.cake_05));
			colors.add(ContextCompat.getColor(activity,R.color.cake_06));
			colors.add(ContextCompat.getColor(activity,R.color.cake_07));
			colors.add(ContextCompat.getColor(activity,R.color.cake_08));
			colors.add(ContextCompat.getColor(activity,R.color.cake_09));

			pieDataSet.setColors(colors);

			com.github.mikephil.charting.data.PieData pieData = new com.github.mikephil.charting.data.PieData(pieDataSet);
			// Neither values nor slice labels are drawn on the pie, so the percentages appear only
			// in the legend labels.
			pieData.setDrawValues(false);
			pieData.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
			pieData.setValueTextSize(11f);
			pieData.setValueTextColor(ContextCompat.getColor(activity, R.color.white));
			mPieChart.setData(pieData);

			// undo all highlights
			mPieChart.setDrawSliceText(false);
			// Clears any highlight before the first draw.
			mPieChart.highlightValues(null);
			mPieChart.invalidate();
		}

        // Dims the activity before showing the popup; the dismiss listener above restores full
        // alpha.
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popupWindow.showAtLocation(root, Gravity.CENTER,0  ,0 );
    }
}
