/*
 * Collects a user's identity details for a KYC step: a name, an issuing country, a document type
 * and a document number. The country comes back from SelectCountryActivity through
 * onActivityResult, and the document type is picked from a bottom sheet. When the Next button is
 * tapped, validateContent checks the form, stores the values in fields and opens
 * KYCPictureActivity with them as extras. A result code of 100 from that screen closes this one as
 * well.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.DialogHelper;

import java.util.List;

/**
 * The screen's layout comes from getContentViewResId, and its views and listeners are wired in
 * init.
 */
public class KYCInfoActivity extends SwftBaseActivity {

    private Button next;
    private EditText edtName;
    private EditText edtNameMiddle;
    private EditText edtNameLast;
    private LinearLayout enNameView;
    private EditText edtNumber;

    private TextView textCard;
    private LinearLayout linearCard;
    private LinearLayout linearCountry;
    private TextView textcountry;
    private BottomSheetDialog countryPop;
    private List<String> countries;
    private Activity activity;
    private View countryView;
    /**
     * name, country, cardType and card are written only by validateContent and read by the Next
     * listener, so they hold usable values only after validation has passed.
     */
    private String name;
    private String country;
    private String cardType;
    private String card;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_kyc_detail;
    }

    /**
     * Builds a fresh bottom sheet on each call. Each of its three options copies its own label
     * text into textCard, so cardType later holds that displayed label rather than a code.
     */
    private void showCardPop() {
        final View conView = getLayoutInflater().inflate(R.layout.kyc_card, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(conView);

        // The content view's parent is the sheet container supplied by BottomSheetDialog; clearing
        // its background lets the layout's own shape show. A missing parent or a failed cast is
        // logged and ignored, and the sheet still opens.
        try {
            ViewGroup parent = (ViewGroup) conView.getParent();
            parent.setBackgroundResource(R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!dialog.isShowing()) {
            dialog.show();
        }

        TextView textHz = conView.findViewById(R.id.card_hz);
        TextView textSfz = conView.findViewById(R.id.card_sfz);
        TextView textOther = conView.findViewById(R.id.card_other);

        // Each option listener closes over the final dialog and its own TextView, then dismisses
        // the sheet so the chosen value is visible at once.
        textHz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textCard.setText(textHz.getText().toString());
                dialog.dismiss();
            }
        });

        textSfz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textCard.setText(textSfz.getText().toString());
                dialog.dismiss();
            }
        });

        textOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textCard.setText(textOther.getText().toString());
                dialog.dismiss();
            }
        });
    }

    private void showCountryPop() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                textcountry.setText(countries.get(options1));
            }

        }).setTextXOffset(-60, 60, 60)
                .setSubmitText(activity.getString(R.string.round_trip_save))
                .setOutSideCancelable(true)
                .setContentTextSize(18)
                .setLineSpacingMultiplier(1.5f)
                .build();

        pvOptions.setPicker(countries);
        pvOptions.show();
    }

    /**
     * Runs once when the screen is created; it caches the views and attaches every listener before
     * the user can interact.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        AndroidUtils.setupStatusBar(this);

        edtName = findViewById(R.id.kyc_name);
        edtNameMiddle = findViewById(R.id.kyc_name_middle);
        edtNameLast = findViewById(R.id.kyc_name_last);
        enNameView = findViewById(R.id.en_name_view);

        linearCountry = findViewById(R.id.kyc_card_country_linear);
        textcountry = findViewById(R.id.kyc_card_country);
        linearCard = findViewById(R.id.kyc_card_type_linear);
        textCard = findViewById(R.id.kyc_card_type);
        edtNumber = findViewById(R.id.kyc_card_number);
        next = findViewById(R.id.kyc_btn);

        // Middle and last name fields are only used for non-Chinese locales
        if(iCenter.getLanguage().startsWith("zh")){
            enNameView.setVisibility(View.GONE);
        }else {
            enNameView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.kyc_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        linearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard throttles repeated taps, so a quick double tap opens a single sheet
                // rather than stacking two.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                showCardPop();
            }
        });

        linearCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }

                // Request code 11 is matched in onActivityResult, which writes the returned
                // country into textcountry.
                Intent intent = new Intent(activity, SelectCountryActivity.class);
                intent.putExtra("deleteUS", true);
                startActivityForResult(intent, 11);

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }

                // Validation must run first, because it is what fills the fields sent as extras
                // below.
                if(!validateContent()){
                    return;
                }

                // Request code 99 pairs with result code 100 in onActivityResult; any other result
                // returns the user here with the form unchanged.
                Intent intent = new Intent(activity, KYCPictureActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("country", country);
                intent.putExtra("cardType", cardType);
                intent.putExtra("card", card);
                startActivityForResult(intent,99);
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, either marking the EditText with
     * an error and focusing it or showing a toast for the selectors. Fields already checked keep
     * their stored values even when a later check fails.
     */
    private boolean validateContent(){
        // Reset errors.
        edtName.setError(null);
        edtNumber.setError(null);

        // The first-name text is not trimmed, so a value of only spaces passes only if
        // FormatUtils.isEmpty treats it as non-empty.
        String fullName = edtName.getText().toString();

        if (FormatUtils.isEmpty(fullName)) {
            edtName.setError(activity.getString(R.string.error_field_required));
            edtName.requestFocus();
            return false;
        }

        // The language test matches the one in init, so the last name is required only when its
        // field is visible; the middle name is always optional.
        if(!iCenter.getLanguage().startsWith("zh")){
            edtNameLast.setError(null);
            String nameLast = edtNameLast.getText().toString();
            if (FormatUtils.isEmpty(nameLast)) {
                edtNameLast.setError(activity.getString(R.string.error_field_required));
                edtNameLast.requestFocus();
                return false;
            }
            // The parts are joined with single spaces even when the middle name is empty: "Ann",
            // "" and "Lee" become "Ann  Lee", with two spaces.
            fullName += " " + edtNameMiddle.getText().toString() + " " + nameLast;
        }
        name = fullName;

        // The country is read back from the TextView's displayed text, so it is empty until a
        // selection has been returned.
        country = textcountry.getText().toString();
        if (FormatUtils.isEmpty(country)) {
            DialogHelper.showToastRes(activity,R.string.please_select_cty);
            return false;
        }

        cardType = textCard.getText().toString();
        if (FormatUtils.isEmpty(cardType)) {
            DialogHelper.showToastRes(activity,R.string.please_select_card);
            return false;
        }

        // Only the document number is trimmed before the empty check and before it is stored.
        card = edtNumber.getText().toString().trim();
        if (FormatUtils.isEmpty(card)) {
            edtNumber.setError(activity.getString(R.string.error_field_required));
            edtNumber.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    /**
     * Returns null, so no ActivityDisposables object is supplied to the base class for this
     * screen.
     */
    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11: country selection, 99: picture step (result 100 closes this screen too)
        if(requestCode == 11){
            if(data != null){
                // An empty or missing "cty" extra leaves the previously shown country unchanged,
                // so cancelling the picker keeps the earlier choice.
                String country = data.getStringExtra("cty");
                if(!FormatUtils.isEmpty(country))
                    textcountry.setText(country);
            }
        }else  if(requestCode == 99&& resultCode == 100){
            finish();
        }
    }
}
