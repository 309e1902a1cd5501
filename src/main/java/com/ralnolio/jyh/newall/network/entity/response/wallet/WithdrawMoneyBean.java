/*
 * Exposes the amount as a public String, so callers parse it before doing arithmetic.
 */
package com.ralnolio.jyh.newall.network.entity.response.wallet;

import com.ralnolio.jyh.base.BaseBean;

/**
 * Detail:提现余额
 */
public class WithdrawMoneyBean extends BaseBean{

    public String amount;
}
