/*
 * Holds leixing, have and two strings, defaulting to 0, false and empty.
 */
package com.ralnolio.jyh.http.Bean;

public class FaPiao extends Result {
    public int leixing=0;//0普通发票
    public boolean have=false;
    public String name_fapiao="";//发票抬头
    public String contents_select="";
}
