/*
 * Splits a raw result string of key={value} entries joined by semicolons and keeps only the
 * resultStatus and result values; other keys are ignored, and a missing key or empty input leaves
 * its field null.
 */
package com.ralnolio.jyh.alipay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 resultStatus={..};memo={..};result={..} 字符串
 */
public class AlipayResult {
    /**
     * Each match is a word key plus the shortest value that ends at a brace followed by another
     * ";key={" or by the end, so braces or semicolons inside a value survive:
     * "resultStatus={A};memo={};result={b;c}" yields A and b;c.
     */
    private static final Pattern ENTRY = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher matcher = ENTRY.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            if ("resultStatus".equals(key)) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(key)) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /**
     * Returns the same field as getResult.
     */
    public String getResultInfo() {
        return result;
    }
}
