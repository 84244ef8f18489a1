/*
 * Scores a password with regex checks tried in order and returns at the first match. Each later,
 * broader pattern therefore only sees passwords that the earlier checks let through.
 */
package com.cyrivo.client.android.wallet.utils;

public class PwdUtil {
    /**
     * 校验密码强度。0：不允许（不超过6位的纯数字、纯字母或纯特殊字符）；1：弱；3：强（字母+数字+特殊字符）
     *
     * @param pwd 密码
     * @return 强度值
     */
    public static int checkPwd(String pwd) {
        if (pwd.matches("\\d*") && pwd.length() <= 6)
            return 0;//纯数字且长度不超过6
        if (pwd.matches("[a-zA-Z]+"))
            return 0;//纯字母
        if (pwd.matches("\\W+$"))
            return 0;//纯特殊字符
        if (pwd.matches("\\D*"))
            return 1;//不含数字
        // For example "1234567" has seven digits, so it passes the first check and lands here with
        // a score of 1.
        if (pwd.matches("[\\d\\W]*"))
            return 1;//数字+特殊字符
        if (pwd.matches("\\w*"))
            return 1;//字母+数字
        if (pwd.matches("[\\w\\W]*"))
            return 3;//字母+数字+特殊字符
        return 0;
    }
}
