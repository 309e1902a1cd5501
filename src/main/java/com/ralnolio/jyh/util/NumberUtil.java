package com.ralnolio.jyh.util;

import java.util.Locale;

public class NumberUtil {

    /**
     * Two decimals after a "¥" sign, so 12.5 gives "¥12.50".
     */
    public static String formatPrice(double price) {
        return "¥" + String.format(Locale.US, "%.2f", price);
    }
}
