/*
 * Pairs a pay_code String with a nested ToPayInfo; pay_info is null until set.
 */
package com.ralnolio.jyh.http.Bean;

public class ToPay extends Result {

    public String pay_code;
    public ToPayInfo pay_info;

}
