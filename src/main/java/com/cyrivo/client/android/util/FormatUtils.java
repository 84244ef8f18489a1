package com.cyrivo.client.android.util;

import android.app.Activity;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static formatting, masking, validation and input-limit helpers; the shared date formatters use
 * the device default time zone.
 */
public class FormatUtils {

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
   static SimpleDateFormat dateTimeFormat24 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static SimpleDateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    /**
     * Text size depends on length: over 50 chars gets 14sp, 11 to 50 chars gets 18sp, otherwise
     * 27sp. Text that isEmpty rejects leaves the view untouched.
     */
    public static void adjustTextView(final TextView textView, String text) {
        if (!isEmpty(text)) {
            int length = text.length();
            int textSize;
            if (length > 50) {
                textSize = 14;
            } else if (length > 10) {
                textSize = 18;
            } else {
                textSize = 27;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Posted so gravity is chosen after layout, when getLineCount() reflects the new text
            // size.
            textView.post(new Runnable() {

                @Override
                public void run() {
                    textView.setGravity(textView.getLineCount() > 1 ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
                }
            });
        }
    }

    /**
     * Null, whitespace-only and the literal "--" all count as empty; the validators and input
     * limiters below rely on this.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0 || str.equals("--")) {
            return true;
        }
        return false;
    }

    public static String formatDecimalFull(Double d) {
        try {
            final DecimalFormat df = new DecimalFormat("#.#########");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(symbols);
            return df.format(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * At most 6 fraction digits, never rounded up. If the rounded text exceeds d, the exact value
     * is truncated instead, so 1.2345678 gives "1.234567", not "1.234568".
     */
    public static String formatDecimal6(Double d) {
        try {
            final DecimalFormat df = new DecimalFormat("#.######");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(symbols);
            String fd = df.format(d);
            // Only upward overshoot is corrected, so a negative input may still round away from
            // zero.
            if (Double.parseDouble(fd) > d) {
                BigDecimal bigDecimal = new BigDecimal(d);
                fd = bigDecimal.setScale(6, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
            }
            return fd;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Half-even rounding that may round up: 1.999 gives "2". Any exception, including a null
     * argument, yields "".
     */
    public static String formatDecimal2(Double d) {
        try {
            final DecimalFormat df = new DecimalFormat("#.##");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(symbols);
            return df.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Two fraction digits, never rounded up: 1.999 gives "1.99" and 3.14159 gives "3.14".
     */
    public static String formatDecimal2Round(Double d) {
        try {
            final DecimalFormat df = new DecimalFormat("#.##");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(symbols);
            String fd = df.format(d);
            if (Double.parseDouble(fd) > d) {
                BigDecimal bigDecimal = new BigDecimal(d);
                fd = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
            }
            return fd;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rounds half-up to 4 places, strips zeros and uses plain notation: "1.23456" gives "1.2346"
     * and "100.00000" gives "100". Non-numeric text throws.
     */
    public static String formatScale4(String value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();

    }

    public static String formatScale2(String value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();

    }

    /**
     * Formats 24-hour text in the default zone, sliced by flag: 0 full, 1 "yyyy-MM-dd", 2 "MM-dd
     * HH:mm", 3 "HH:mm:ss", any other "HH:mm".
     */
    public static String formatTime(long time, int flag) {
        String str = dateTimeFormat24.format(new Date(time));
        String[] dateAndTime = str.split(" ");
        String[] dateParts = dateAndTime[0].split("-");
        String[] timeParts = dateAndTime[1].split(":");
        if (flag == 0) {
            return str;
        } else if (flag == 1) {
            return dateAndTime[0];
        } else if (flag == 2) {
            return dateParts[1] + "-" + dateParts[2] + " " + timeParts[0] + ":" + timeParts[1];
        } else if (flag == 3) {
            return dateAndTime[1];
        } else {
            return timeParts[0] + ":" + timeParts[1];
        }
    }

    public static String getMaskedAccount() {
        String account = AppSession.getInstance().getUserNo();

        if (!isEmpty(account)) {
            if (account.contains("@")) {
                // email
                account = maskEmail(account);
            } else {
                account = maskPhone(account);
            }
        } else {
            account = "";
        }

        return account;
    }

    public static String getFacebookPrefix(String account) {
        if (!account.startsWith("FB:")) {
            return null;
        }

        return "FB:";

    }

    /**
     * zh uses 万 (10^4) and 亿 (10^8), otherwise K, M and B. Output always has 2 decimals and a "$"
     * prefix: zh 123456 gives "$12.35万", otherwise 1500 gives "$1.50K". Below the first threshold
     * the input text is kept.
     */
    public static String formatCurrency(Activity activity, String usd, boolean zh) {
        double dValue = Double.parseDouble(usd);
        String unit = "";

        if (zh) {
            if (dValue >= 10000 && dValue < 100000000) {
                dValue /= 10000;
                unit = "万";
                usd = new BigDecimal(dValue).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit;
            } else if (dValue >= 100000000) {
                dValue = dValue / 100000000;
                unit = "亿";
                usd = new BigDecimal(dValue).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit;
            }
        } else {
            if (dValue >= 1000 && dValue < 1000000) {
                dValue /= 1000;
                unit = "K";
                usd = new BigDecimal(dValue).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit;
            } else if (dValue >= 1000000 && dValue < 1000000000) {
                dValue /= 1000000;
                unit = "M";
                usd = new BigDecimal(dValue).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit;
            } else if (dValue >= 1000000000) {
                dValue /= 1000000000;
                unit = "B";
                usd = new BigDecimal(dValue).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit;
            }
        }

        usd = "$" + usd;

        return usd;
    }

    /**
     * Divides using the decimal text from String.valueOf, so 1234567 gives "1.23M". Below 1000 the
     * input is kept, and unparseable text becomes "0".
     */
    public static String formatAmountShort(String amount) {
        try {
            double dValue = Double.parseDouble(amount);
            if (dValue >= 1000000000) {
                String value = String.valueOf(dValue / 1000000000);
                amount = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "B";
            } else if (dValue >= 1000000) {
                String value = String.valueOf(dValue / 1000000);
                amount = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
            } else if (dValue >= 1000) {
                String value = String.valueOf(dValue / 1000);
                amount = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
            }
        } catch (NumberFormatException e) {
            amount = "0";
        }

        return amount;
    }

    // Converts a GMT+08 time string to the given time zone; returns the input unchanged if it can't be parsed
    public static String convertTimeZone(String dateStr, String timeZoneId) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat1.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An unknown timeZoneId becomes GMT, per TimeZone.getTimeZone.
        dateFormat2.setTimeZone(TimeZone.getTimeZone(timeZoneId));

        try {
            Date date = dateFormat1.parse(dateStr);
            dateStr = dateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    public static String maskEmail(String email) {
        int atPos = email.indexOf("@");
        String atIx = email.substring(atPos);
        String idx = email.substring(0, atPos > 2 ? 3 : 1);
        return idx + "****" + atIx;
    }

    /**
     * Over 6 chars, indices 3 to 6 are masked: "13812345678" gives "138****5678". Shorter input
     * keeps only first and last: "12345" gives "1****5". Empty input throws.
     */
    public static String maskPhone(String phone) {
        if (phone.length() > 6) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                sb.append(i < 3 || i > 6 ? phone.charAt(i) : '*');
            }
            return sb.toString();
        } else {
            return phone.charAt(0) + "****" + phone.substring(phone.length() - 1);
        }
    }

    /**
     * For afterTextChanged: past limit fraction digits, the character before the cursor is
     * deleted, so with limit 2 "1.234" becomes "1.23". A leading "." becomes "0.", which the
     * re-triggered watcher then leaves alone.
     */
    public static void limitDecimalPlaces(Editable s, EditText editText, int limit) {
        String txt = s.toString();
        if (isEmpty(txt)) {
            return;
        }
        if (txt.startsWith(".")) {
            editText.setText("0.");
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
            return;
        }

        int pos = txt.indexOf(".");
        int index = editText.getSelectionStart();  // 游标

        // With the cursor at 0 the delete range is invalid, and the field is cleared instead.
        if (pos >= 0 && txt.length() - pos - 1 > limit) {
            try {
                s.delete(index - 1, index);
            } catch (IndexOutOfBoundsException e) {
                editText.setText("");
                Log.e("swft", "IndexOutOfBoundsException");
            } catch (Exception e) {
                editText.setText("");
                Log.e("swft", "Exception");
            }
        }
    }

    /**
     * Allows at most 10 integer and 6 fraction digits; pos > 10 means more than 10 digits precede
     * the point.
     */
    public static void limitIntegerDigits(Editable s, EditText editText) {
        String txt = s.toString();
        if (isEmpty(txt)) {
            return;
        }
        if (txt.startsWith(".")) {
            editText.setText("0.");
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
            return;
        }

        int pos = txt.indexOf(".");
        int index = editText.getSelectionStart();
        if (pos < 0) {
            if (txt.length() > 10) {
                s.delete(index - 1, index);
            }
        } else if (pos > 10) {
            s.delete(index - 1, index);
        } else if (txt.length() - pos - 1 > 6) {
            s.delete(index - 1, index);
        }
    }

    public static void limitSixDecimals(Editable s, EditText editText) {
        String txt = s.toString();
        if (isEmpty(txt)) {
            return;
        }

        if (txt.startsWith(".")) {
            editText.setText("0.");
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
            return;
        }

        int pos = txt.indexOf(".");
        int index = editText.getSelectionStart();
        if (pos >= 0 && txt.length() - pos - 1 > 6) {
            s.delete(index - 1, index);
        }
    }

    /**
     * [\w[._-]] unions word characters with '.', '_' and '-'. The whole string must match, with a
     * '.' after the "@", so "a@b" fails.
     */
    public static boolean isValidEmail(String str) {
        String reg = "[\\w[._-]]+@[\\w[._-]]+\\.[\\w]+";
        return !FormatUtils.isEmpty(str) && Pattern.matches(reg, str);
    }

    public static boolean isValidPassword(String password) {
        // at least 8 characters containing upper case, lower case and a digit
        String reg = "^(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,}$";
        // Each lookahead rejects one missing class. '_' is neither [a-zA-Z0-9] nor \W, so any
        // password containing it fails.
        return !FormatUtils.isEmpty(password) && Pattern.matches(reg, password);
    }

    public static boolean isValidPhone(String phone) {
        String reg = "[+]*[0-9-\\(\\)\\.]+";
        // An "FB:" prefix passes on its own. Otherwise only leading '+' then digits, '-', '(', ')'
        // or '.' are allowed, with over 8 characters counting those symbols; && binds before ||.
        return !FormatUtils.isEmpty(phone) &&
                (!FormatUtils.isEmpty(getFacebookPrefix(phone)) || Pattern.matches(reg, phone) && phone.length() > 8);
    }

    /**
     * Groups the integer part in the default locale and appends the text after the first '.'
     * verbatim: "1234567.89" gives "1,234,567.89" in English. An unparseable integer part yields
     * "".
     */
    public static String formatThousands(String number) {
        if (isEmpty(number)) {
            return "";
        }

        NumberFormat format = NumberFormat.getInstance();
        String suffix = "";
        if (number.contains(".")) {
            String[] arr = number.split("\\.");
            number = arr[0];
            suffix = "." + arr[1];
        }

        String str = "";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            Number numberObj = format.parse(number);
            str = decimalFormat.format(numberObj) + suffix;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Fixed 0.2% fee: "1234.5" gives "2.469".
     */
    public static String formatFee(String price) {
        final double rate = 0.002;
        double fee = Double.parseDouble(price) * rate;
        return formatDecimalFull(fee);
    }

    public static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        return dateFormat.format(date);
    }
}
