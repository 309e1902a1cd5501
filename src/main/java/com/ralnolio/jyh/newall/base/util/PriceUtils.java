/*
 * Builds styled text for prices, icons and dates. Each price method puts a currency prefix before
 * the amount and scales only that prefix by scale, leaving the amount at normal size. The icon
 * methods put an IconSpan over the first or the last character of the text.
 */
package com.ralnolio.jyh.newall.base.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.ralnolio.jyh.view.IconSpan;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PriceUtils {

    public static SpannableString formatPriceSpan(double value, float scale) {
        // The pattern always gives two decimals and at least one integer digit, e.g. 5 becomes
        // 5.00 and 0.5 becomes 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        String priceText = String.format("¥ %s", df.format(value));
        SpannableString spannableString = new SpannableString(priceText);
        // Indices 0 and 1 are the ¥ sign and the space. For value 12.5 the text is ¥ 12.50, and
        // only those two characters are scaled.
        spannableString.setSpan(new RelativeSizeSpan(scale), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0F), 2, priceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建 Spannable，将第一个字符替换为图标
     */
    public static SpannableString createIconSpan(Context context, final String description, int resId) {
        SpannableString spannableString = new SpannableString(description);
        // description must hold at least one character, because SpannableString rejects a span
        // that ends past the text.
        spannableString.setSpan(new IconSpan(context, resId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 格式化会员价，例如"会员价¥99.99"
     */
    public static SpannableString formatMemberPrice(String price, float scale) {
        String priceText = String.format("会员价¥%s", price);
        SpannableString spannableString = new SpannableString(priceText);
        // The prefix 会员价¥ is four characters long, so indices 0 to 4 cover it, and the price after
        // it stays unscaled.
        spannableString.setSpan(new RelativeSizeSpan(scale), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0F), 4, priceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String formatTimestamp(long timestamp, String format) {
        // timestamp is in seconds and is turned into milliseconds, e.g. 1500 becomes 1500000 ms.
        // The pattern is applied in the default locale and time zone.
        Date date = new Date(timestamp * 1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static SpannableString formatPriceSpanNoSpace(double value, float scale) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String priceText = String.format("¥%s", df.format(value));
        SpannableString spannableString = new SpannableString(priceText);
        // With no space, the prefix is just ¥ at index 0, so in ¥12.50 one character is scaled.
        spannableString.setSpan(new RelativeSizeSpan(scale), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0F), 1, priceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建 Spannable，将描述文本的最后一个字符替换为图标
     */
    public static SpannableString appendIconSpan(Context context, final String description, int resId) {
        SpannableString spannableString = new SpannableString(description);
        // For an empty description start is -1 and setSpan throws, so the text must be non-empty.
        int start = description.length() - 1;
        spannableString.setSpan(new IconSpan(context, resId), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString formatPriceString(String value, float scale) {
        // value is inserted as given with no rounding, and a null value prints as the word null.
        String priceText = String.format("¥ %s", value);
        SpannableString spannableString = new SpannableString(priceText);
        spannableString.setSpan(new RelativeSizeSpan(scale), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0F), 2, priceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString formatPriceStringNoSpace(String value, float scale) {
        String priceText = String.format("¥%s", value);
        SpannableString spannableString = new SpannableString(priceText);
        spannableString.setSpan(new RelativeSizeSpan(scale), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0F), 1, priceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
