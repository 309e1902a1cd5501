/*
 * Holds the supplier bind status, which starts at -1 until a value is assigned.
 */
package com.ralnolio.jyh.newall.network.entity.response;

public class ShopBind {
    //供应商绑定状态
    public int bind_status  = -1;
}
