/*
 * Wraps a single Withdraw object under withdraw_info; it is null until set.
 */
package com.ralnolio.jyh.http.Bean;

public class WithdrawInfo extends Result {

    public Withdraw withdraw_info;
    
}
