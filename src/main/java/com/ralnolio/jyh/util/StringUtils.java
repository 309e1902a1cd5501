/*
 * Static masking and trimming helpers for strings; every method except isNumeric returns null or
 * empty input unchanged.
 */
package com.ralnolio.jyh.util;

import android.text.TextUtils;

/**
 * 字符串处理类
 */
public class StringUtils {

    /**
     * 邮箱遮挡
     */
    public static String maskEmail(String str) {
        if (!TextUtils.isEmpty(str) && str.contains("@")) {
            String desStr;
            int atIndex = str.indexOf("@");
            if (atIndex == 0)
                return "****" + str;
            else if (atIndex < 3)
                desStr = str.substring(0, atIndex) + "****";
            else
                desStr = str.substring(0, 3) + "****";

            str = desStr + str.substring(atIndex);
        }
        return str;
    }

    /**
     * 后几位
     */
    public static String lastChars(String str, int length) {
        if (!TextUtils.isEmpty(str) && str.length() > length) {
            return str.substring(str.length() - length);
        }
        return str;
    }

    /**
     * 中间几位遮挡
     */
    public static String maskMiddle(String str, int subLeft, int subright) {
        // Stars replace the characters between subLeft and length minus subright: "13812345678"
        // with 3 and 4 becomes "138****5678". Strings no longer than subLeft plus subright are
        // returned as they are.
        if (!TextUtils.isEmpty(str) && str.length() > subLeft + subright) {
            String desStr = str.substring(0, subLeft);
            for (int i = 0; i < str.length() - subLeft - subright; i++) {
                desStr += "*";
            }
            str = desStr + str.substring(desStr.length());
        }
        return str;
    }

    /**
     * 前几位
     */
    public static String firstChars(String str, int length) {
        if (!TextUtils.isEmpty(str) && str.length() > length) {
            return str.substring(0, length);
        }
        return str;
    }

    // 卡号遮挡：保留前 subLeft 位和后四位，中间替换为 " **** **** "
    public static String maskCardNumber(String str, int subLeft, int subright) {
        // subright is used only in the length check. The tail is always the last four characters,
        // so "1234567890123456" with 4 and 4 gives "1234 **** **** 3456".
        if (!TextUtils.isEmpty(str) && str.length() > subright + subLeft) {
            String desStr = str.substring(0, subLeft) + " **** **** ";
            str = desStr + str.substring(str.length() - 4);
        }
        return str;
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String str) {
        // An empty string counts as numeric, and Character.isDigit also accepts non-ASCII digits
        // such as full-width ones.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
