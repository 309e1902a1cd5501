/*
 * Redirect target described by two strings, a type and a value, from redirect_type and
 * redirect_value; interpreting them is left to the caller.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class RedirectBean {
    @SerializedName("redirect_type")
    private String redirectType;
    @SerializedName("redirect_value")
    private String redirectValue;

    public String getRedirectType() {
        return redirectType;
    }

    public String getRedirectValue() {
        return redirectValue;
    }
}
