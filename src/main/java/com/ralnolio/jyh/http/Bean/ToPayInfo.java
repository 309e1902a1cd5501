/*
 * Flat set of String payment parameters, including timestamp kept as text rather than a number;
 * the class does not extend Result.
 */
package com.ralnolio.jyh.http.Bean;

public class ToPayInfo {

    public String order_string;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String package_value;
    public String noncestr;
    public String timestamp;
    public String sign;

}
