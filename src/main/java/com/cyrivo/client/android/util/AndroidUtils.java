package com.cyrivo.client.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.dialog.AuthDialogs;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small Android helpers shared by the screens.
 */
public class AndroidUtils {

    private static final String TAG = "SWFT";

    private AndroidUtils() {
    }

    /**
     * The distribution channel from the manifest meta-data "CHANNEL" ("google" for the Play
     * build); "" when the manifest names none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * White status bar with dark icons, for the screens with a white title bar. Needs API 23; older
     * devices keep the theme's status bar.
     */
    public static void setupStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * After a recreate (a language change) the manager brings back the pages of the old screen,
     * beside the new ones that the screen makes. Removes them all at once, before they make their
     * views and start loading; returns the one that was shown, or null.
     */
    public static Fragment dropRestoredPages(FragmentManager manager) {
        Fragment shown = null;
        FragmentTransaction restored = manager.beginTransaction();
        for (Fragment page : manager.getFragments()) {
            if (!page.isHidden()) {
                shown = page;
            }
            restored.remove(page);
        }
        restored.commitNow();
        return shown;
    }

    /**
     * The view's left edge in screen coordinates.
     */
    public static int getViewX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * Enables or disables the button; a disabled button is drawn half transparent.
     */
    public static void setButtonState(Context context, Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Opens this app's page in the app store with the given package, or in whatever store handles
     * market links when storePackage is null or not installed.
     */
    public static void openAppStore(Context context, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (storePackage != null) {
            intent.setPackage(storePackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (storePackage == null) {
                Log.w(TAG, "no app store installed", e);
            } else {
                openAppStore(context, null);
            }
        }
    }

    /**
     * Adds the bitmap to the device's picture gallery.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        String title = "swft_" + System.currentTimeMillis();
        if (MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title) == null) {
            Log.w(TAG, "saving the image to the gallery failed");
        }
    }

    /**
     * Blanks both values and shows the loading icon in their place until clearDrawables.
     */
    public static void showLoadingIndicator(Context context, TextView first, TextView second) {
        for (TextView view : new TextView[]{first, second}) {
            view.setText("");
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_loading, 0);
        }
    }

    public static void clearDrawables(TextView first, TextView second) {
        first.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        second.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * True when a permission request returned results and every one was granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The query string "k1=v1&k2=v2...&sign=<md5 of the part before>" in the map's iteration order
     * (callers pass a TreeMap, so keys come sorted).
     */
    public static String buildSignedQuery(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        String query = sb.toString();
        return query + "&sign=" + HashUtil.digest(query);
    }

    /**
     * "0" for a missing number, so it can be parsed.
     */
    public static String defaultIfEmpty(String number) {
        return number == null || number.trim().isEmpty() ? "0" : number.trim();
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(Class<?> source, Throwable error) {
        Log.e(source.getSimpleName(), String.valueOf(error.getMessage()), error);
    }

    /**
     * Width in pixels the view needs for its current text, padding included.
     */
    public static int measureWidth(TextView view) {
        return (int) Math.ceil(view.getPaint().measureText(view.getText().toString()))
                + view.getPaddingLeft() + view.getPaddingRight();
    }

    /**
     * Country names in Chinese for a "zh" language, English otherwise, sorted for that language.
     * Countries whose ISO code is in excludedCodes are left out, and so is the US when deleteUS.
     */
    public static List<String> getCountryNames(String language, boolean deleteUS, List<String> excludedCodes) {
        Locale display = language != null && language.startsWith("zh") ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        List<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            if ((deleteUS && "US".equals(code)) || (excludedCodes != null && excludedCodes.contains(code))) {
                continue;
            }
            names.add(new Locale("", code).getDisplayCountry(display));
        }
        Collections.sort(names, Collator.getInstance(display));
        return names;
    }

    /**
     * True once the activity is finishing or destroyed, so its views must not be touched.
     */
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Plays a raw sound resource once.
     */
    public static void playSound(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Copies text and confirms it with the hint string in an alert.
     */
    public static void copyWithHint(Context context, String text, int hintRes) {
        copyToClipboard(context, text);
        AuthDialogs.showAlert(context, context.getString(R.string.result_hint_dialog_title), context.getString(hintRes));
    }
}
