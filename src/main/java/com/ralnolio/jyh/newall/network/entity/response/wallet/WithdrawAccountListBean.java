/*
 * One account entry with eight public String fields, from id through account_withdraw, that
 * callers access directly with no getters. Each field is null when not supplied.
 */
package com.ralnolio.jyh.newall.network.entity.response.wallet;

import com.ralnolio.jyh.base.BaseBean;

/**
 * Detail:微信提现账户列表
 */
public class WithdrawAccountListBean extends BaseBean {

    public String id;
    public String account_name;
    public String account_usericon;
    public String account_openid;
    public String account_nick_name;
    public String account_user_name;
    public String account_type;
    public String account_withdraw;
}
