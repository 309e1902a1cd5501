/*
 * Response bean wrapping one MsgItem in sys_message_info.
 */
package com.ralnolio.jyh.http.Bean;

public class MsgInfo extends Result {
    public MsgItem sys_message_info;
}
