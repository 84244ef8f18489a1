/*
 * Identifies the device's ROM family and returns a property value read for it. getRomName runs
 * detectRom, which probes system properties through readProperty in a fixed order. If no probe
 * matches, detectRom compares Build.MANUFACTURER against each RomType key. getRomProperty then
 * reads the property chosen for that type. readProperty invokes a static method on a class loaded
 * through ReflectHelper and turns any failure into an empty string, so detection just moves on.
 * One shared instance comes from getInstance and caches the manufacturer.
 */
package com.mob.tools.utils;

import android.os.Build;
import android.text.TextUtils;

import com.mob.commons.a.o;
import com.mob.tools.MobLog;

/**
 * 检测设备所运行的Rom平台，用于针对不同Rom直接查找属性信息
 * */
public class RomDetector {

    /**
     * Created lazily by getInstance; the second null check inside the lock stops two racing
     * threads from both constructing it.
     */
    private static RomDetector instance = null;
    /**
     * Cached Build.MANUFACTURER; it stays unset while that value is empty, so it is read again on
     * each call.
     */
    private String manufacturer;

    private RomDetector() {
    }

    /**
     * 获取唯一实例
     */
    public static RomDetector getInstance() {
        if (instance == null) {
            synchronized (RomDetector.class) {
                if (instance == null) {
                    instance = new RomDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Each constant carries a key that detectRom compares with the manufacturer, ignoring case,
     * when no property probe matches.
     */
    private enum RomType {
        /**
         * 小米
         */
        MIUI(o.a("")),
        /**
         * 华为
         */
        EMUI(o.a("")),
        /**
         * 魅族
         */
        FLYME(o.a("")),
        /**
         * 三星
         */
        ONEUI(o.a("")),
        /**
         * oppo
         */
        COLOR_OS(o.a("")),
        /**
         * ViVO
         */
        FUNTOUCH_OS(o.a("")),
        /**
         * 乐视
         */
        EUI(o.a("")),
        /**
         * HTC
         */
        SENSE(o.a("")),
        /**
         * 原生系统（google）
         */
        GOOGLE(o.a("")),
        /**
         * LENOVO
         */
        LENOVO(o.a("")),
        /**
         * 锤子
         */
        SMARTISAN(o.a("")),
        /**
         * 一加
         */
        ONEPLUS(o.a("")),
        /**
         * 阿里云
         */
        YUNOS(o.a("")),
        /**
         * 奇虎
         */
        QIHOO(o.a("")),
        /**
         * 努比亚
         */
        NUBIA(o.a("")),
        /**
         * LG
         */
        LGE(o.a("")),
        /**
         * 金立
         */
        AMIGO(o.a("")),
        /**
         * 其他平台
         */
        OTHER("");

        /**
         * OTHER's key is the empty string, so in the manufacturer loop it can match only an empty
         * manufacturer; a null manufacturer matches no key.
         */
        private String lookupKey;

        RomType(String key) {
            this.lookupKey = key;
        }

        public String getLookupKey() {
            return lookupKey;
        }

    }

    /**
     * Maps each type to the property read for it; FLYME and AMIGO share one case, LENOVO and ONEUI
     * share another, and OTHER goes to default.
     */
    private String getRomProperty(RomType romType) {
        String romName;
        switch (romType) {
            case MIUI:
                romName = readProperty(o.a(""));
                break;
            case EMUI:
                romName = readProperty(o.a(""));
                break;
            case FLYME:
            case AMIGO:
                romName = readProperty(o.a(""));
                break;
            case LENOVO:
            case ONEUI:
                romName = readProperty(o.a(""));
                break;
            case COLOR_OS:
                romName = readProperty(o.a(""));
                break;
            case FUNTOUCH_OS:
                romName = readProperty(o.a(""));
                // An empty first read falls through to a second property before the shared
                // fallback below.
                if (TextUtils.isEmpty(romName)) {
                    romName = readProperty(o.a(""));
                }
                break;
            case EUI:
                romName = readProperty(o.a(""));
                break;
            case SENSE:
                romName = readProperty(o.a(""));
                break;
            case GOOGLE:
                romName = readProperty(o.a(""));
                break;
            case SMARTISAN:
                romName = readProperty(o.a(""));
                break;
            case ONEPLUS:
                romName = readProperty(o.a(""));
                break;
            case YUNOS:
                romName = readProperty(o.a(""));
                break;
            case QIHOO:
                romName = readProperty(o.a(""));
                break;
            case NUBIA:
                romName = readProperty(o.a(""));
                if (TextUtils.isEmpty(romName)) {
                    romName = readProperty(o.a(""));
                }
                break;
            case LGE:
                romName = readProperty(o.a(""));
                break;
            default:
                romName = readProperty(o.a(""));
                break;
        }

        // Any type whose read came back empty gets one last read of a common property, and that
        // result is returned even if it is also empty.
        if (TextUtils.isEmpty(romName)) {
            romName = readProperty(o.a(""));
        }
        return romName;
    }

    /**
     * Never throws and never returns null: a null result or any Throwable from the reflective call
     * yields an empty string, and a Throwable is logged as a warning.
     */
    private String readProperty(String propName) {
        String result = "";
        try {
            Object obj = ReflectHelper.invokeStaticMethod(ReflectHelper.importClass(o.a("")),
                    o.a(""), propName);
            if (obj != null) {
                result = String.valueOf(obj);
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }

        return result;
    }

    /**
     * Checks run top to bottom and the first hit wins, so moving a branch changes what a device
     * that answers several probes is reported as. Most branches accept any non-empty value; GOOGLE
     * needs an exact string match, and AMIGO needs a non-empty value plus a pattern match.
     */
    private RomType detectRom() {

        if (!TextUtils.isEmpty(readProperty("")) ||
                !TextUtils.isEmpty(readProperty(o.a(""))) ||
                !TextUtils.isEmpty(readProperty(""))) {
            return RomType.MIUI;
        } else if (!TextUtils.isEmpty(readProperty(o.a(""))) ||
                !TextUtils.isEmpty(readProperty("")) ||
                !TextUtils.isEmpty(readProperty(""))) {
            return RomType.EMUI;
        } else if (!TextUtils.isEmpty(readProperty(o.a(""))) ||
                !TextUtils.isEmpty(readProperty(o.a(""))) ||
                !TextUtils.isEmpty(readProperty(o.a("")))) {
            return RomType.FLYME;
        } else if (!TextUtils.isEmpty(readProperty(o.a(""))) ||
                !TextUtils.isEmpty(readProperty(""))) {
            return RomType.ONEUI;
        } else if (!TextUtils.isEmpty(readProperty(o.a("")))) {
            return RomType.COLOR_OS;
        } else if (!TextUtils.isEmpty(readProperty(o.a(""))) ||
                !TextUtils.isEmpty(readProperty(o.a("")))) {
            return RomType.FUNTOUCH_OS;
        } else if (!TextUtils.isEmpty(readProperty(o.a("")))) {
            return RomType.EUI;
        } else if (!TextUtils.isEmpty(readProperty(o.a("")))) {
            return RomType.SENSE;
        } else if (o.a("").equals(readProperty(o.a("")))) {
            return RomType.GOOGLE;
        } else if (!TextUtils.isEmpty(readProperty(o.a("")))) {
            return RomType.SMARTISAN;
        } else if (!TextUtils.isEmpty(readProperty(o.a("")))) {
            // 是否是一加手机
            return RomType.ONEPLUS;
        } else if (!TextUtils.isEmpty(readProperty(o.a("")))) {
            // 是否是阿里云系统
            return RomType.YUNOS;
        } else if (!TextUtils.isEmpty(readProperty(o.a("")))) {
            return RomType.QIHOO;
        } else if (!TextUtils.isEmpty(readProperty(o.a(""))) ||
                !TextUtils.isEmpty(readProperty(o.a(""))))
            return RomType.NUBIA;
        else if (!TextUtils.isEmpty(readProperty(o.a(""))))
            return RomType.LGE;
        else if (!TextUtils.isEmpty(readProperty(o.a(""))) &&
                readProperty(o.a("")).matches(""))
            return RomType.AMIGO;


        // Reached only when every probe above came back empty or unmatched; returns the first
        // constant in declaration order whose key equals the manufacturer, ignoring case.
        for (RomType t : RomType.values()) {
            if (t.getLookupKey().equalsIgnoreCase(getManufacturer())) {
                return t;
            }
        }

        return RomType.OTHER;
    }

    private String getManufacturer() {
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    /**
     * 获取当前Rom对应的属性值
     */
    public String getRomName() {
        // Stays null only if a Throwable escapes detection or lookup; the error is logged and null
        // is returned instead of propagating.
        String result = null;
        try {
            // Detection runs again on each call; only the manufacturer is cached.
            result = getRomProperty(detectRom());
        } catch (Throwable t) {
            MobLog.getInstance().e(t);
        }
        return result;
    }

}
