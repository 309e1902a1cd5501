package com.ralnolio.jyh.http.Bean;

public class CreateOrder extends Result {
    /**
     * log_id is a string, so compare it with "0" rather than numeric zero.
     */
    public String order_amount,log_id;//log_id为0就是货到付款，不为零就是线上支付
    public boolean if_pay;//是否可货到付款
    public int team_id=0;//是否开团成功  0否
}
