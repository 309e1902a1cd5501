/*
 * Carries is_weixin_account as an int, which is 0 when the value is not supplied.
 */
package com.ralnolio.jyh.newall.network.entity.response.wallet;

import com.ralnolio.jyh.base.BaseBean;

public class ShowWxBean extends BaseBean {
    public int is_weixin_account;
}
