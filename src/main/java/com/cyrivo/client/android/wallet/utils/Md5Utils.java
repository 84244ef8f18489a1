/*
 * Turns input into an MD5 digest written as lowercase hexadecimal. md5HexOfString and
 * md5HexOfBytes share toHex, which writes two digits per byte. md5 instead renders the digest
 * through BigInteger and pads it back to 32 digits.
 */
package com.cyrivo.client.android.wallet.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具
 */
public class Md5Utils {
    public static String md5HexOfString(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            messageDigest.update(str.getBytes());
            byte[] digestBytes = messageDigest.digest();
            return toHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Callers get an empty string when no MD5 provider exists, whereas md5 throws instead.
        return "";
    }

    public static String md5HexOfBytes(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digestBytes = messageDigest.digest();
            return toHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String toHex(byte[] bytes) {
        StringBuffer ret = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking before the shift stops sign extension: byte -1 gives 0xf0 >> 4 = 15, so 'f',
            // then 'f' again for the low nibble; byte 0x0a yields "0a", keeping its leading zero.
            ret.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
            ret.append(Character.forDigit(bytes[i] & 0x0f, 16));
        }
        return ret.toString();
    }

    public static void main(String[] args) {
        System.out.println(md5("123"));
    }


    public static String md5(String paras) {
        MessageDigest md;
        byte[] buff = null;
        try {
            md = MessageDigest.getInstance("md5");
            buff = md.digest(paras.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        // Signum 1 reads the bytes as an unsigned magnitude, so a first byte of 0x80 or more does
        // not give a negative number.
        BigInteger bigInt = new BigInteger(1, buff);//摘要字节转为正整数
        String md5Hex = bigInt.toString(16);//转换为16进制
        //由于是java中首位为0，则默认省略0，所以要增加一个0，计算更加准确
        while (md5Hex.length() < 32) {
            md5Hex = "0" + md5Hex;
        }
        return md5Hex;
    }

}
