/*
 * Plain holder of the public fields type, validated, bank_name and cardType, which callers read
 * and write directly with no accessors.
 */
package com.ralnolio.jyh.newall.network.entity.response.wallet;

import com.ralnolio.jyh.base.BaseBean;

/**
 * 提现银行卡信息
 */

public class BankInfoBean extends BaseBean {
    public String type;
    public boolean validated;
    public String bank_name;
    public String cardType;
}
