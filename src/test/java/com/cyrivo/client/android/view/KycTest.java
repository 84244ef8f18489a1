package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.BindAccountTest.settings;
import static com.cyrivo.client.android.view.BindAccountTest.tap;
import static com.cyrivo.client.android.view.BindAccountTest.type;
import static com.cyrivo.client.android.view.GoogleAuthenticatorTest.latestPopup;
import static com.cyrivo.client.android.view.GoogleAuthenticatorTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.server.State;
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Identity verification: form, photos and video through the picker and recorder, state shown. */
@RunWith(AppTestRunner.class)
public class KycTest {

    private final State st = AppTestRunner.server().state();

    private static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps a card, answers the picker the card started with a file, waits for the upload. */
    private static void pick(KYCPictureActivity a, int card, int state, File file) {
        tap(a.findViewById(card));
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String ok = a.getString(R.string.kyc_card_up_success);
        AppTests.waitFor(() -> ok.equals(((TextView) a.findViewById(state)).getText().toString()));
    }

    @Test
    public void identityPhotosAndVideoSubmittedThenRejectionReasonShown() throws Exception {
        String user = "kyc1@example.org";
        AppTests.signIn(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ActivityController<SettingActivity> sc = settings(new Intent(), R.string.kyc_validate_no);
        SettingActivity setting = sc.get();
        tap(setting.findViewById(R.id.setting_bind_kyc));
        KYCInfoActivity info = next(setting, KYCInfoActivity.class);

        type(info, R.id.kyc_name, "Ada");
        type(info, R.id.kyc_name_last, "Lovelace");
        type(info, R.id.kyc_card_number, "X1234567");
        // no country chosen yet
        tap(info.findViewById(R.id.kyc_btn));
        assertEquals(info.getString(R.string.please_select_cty), ShadowToast.getTextOfLatestToast());
        tap(info.findViewById(R.id.kyc_card_country_linear));
        Intent countries = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(countries, Activity.RESULT_OK, new Intent().putExtra("cty", "Germany"));
        tap(info.findViewById(R.id.kyc_card_type_linear));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.card_hz));
        tap(info.findViewById(R.id.kyc_btn));
        Intent toPictures = shadowOf(info).getNextStartedActivity();
        assertEquals("Germany", toPictures.getStringExtra("country"));
        assertEquals("Passport", toPictures.getStringExtra("cardType"));
        KYCPictureActivity pictures = Robolectric.buildActivity(KYCPictureActivity.class, toPictures).setup().get();

        // the number to read in the video comes from the server
        TextView code1 = pictures.findViewById(R.id.video_code1);
        AppTests.waitFor(() -> code1.getText().length() == 1);
        pick(pictures, R.id.card_z_linear, R.id.card_z_state, photo("front.jpg"));
        pick(pictures, R.id.card_f_linear, R.id.card_f_state, photo("back.jpg"));
        pick(pictures, R.id.card_hand_linear, R.id.card_hand_state, photo("hand.jpg"));
        tap(pictures.findViewById(R.id.card_video_linear));
        Intent recorder = shadowOf(pictures).getNextStartedActivity();
        File video = photo("kyc.mp4");
        shadowOf(pictures).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_record_video_result_info", new RecordVideoResultInfo(video.getPath(), 5)));
        String ok = pictures.getString(R.string.kyc_card_up_success);
        AppTests.waitFor(() -> ok.equals(((TextView) pictures.findViewById(R.id.video_state)).getText().toString()));

        tap(pictures.findViewById(R.id.kyc_sb_btn));
        AppTests.waitFor(pictures::isFinishing);
        Intent state = shadowOf(pictures).getNextStartedActivity();
        assertEquals(KYCStateActivity.class.getName(), state.getComponent().getClassName());
        assertEquals("S", state.getStringExtra("state"));
        // the state screen shows the pending panel only
        KYCStateActivity pending = Robolectric.buildActivity(KYCStateActivity.class, state).setup().get();
        assertEquals(View.VISIBLE, pending.findViewById(R.id.kyc_verifying_linear).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.kyc_verify_success_linear).getVisibility());
        sc.pause().resume();
        TextView label = setting.findViewById(R.id.kyc_bind);
        AppTests.waitFor(() -> setting.getString(R.string.kyc_validate_ing).equals(label.getText().toString()));

        // the review rejects it: Settings shows the state and, on a tap, the reason
        st.reviewKyc(user, false, "The photo of the back is blurred");
        sc.pause().resume();
        AppTests.waitFor(() -> setting.getString(R.string.kyc_validate_err).equals(label.getText().toString()));
        tap(setting.findViewById(R.id.setting_bind_kyc));
        TextView reason = latestPopup().getContentView().findViewById(R.id.pop_content);
        assertEquals("The photo of the back is blurred", reason.getText().toString());
        assertEquals("Identity verification failed",
                ((TextView) latestPopup().getContentView().findViewById(R.id.pop_title)).getText().toString());
    }
}
