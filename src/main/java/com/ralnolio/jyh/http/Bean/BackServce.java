/*
 * Pairs two strings, id and content, with no base class or behaviour.
 */
package com.ralnolio.jyh.http.Bean;

public class BackServce {
    public String id,content;
    //id是原因，content是退货步骤
}
