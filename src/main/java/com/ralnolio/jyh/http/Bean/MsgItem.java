/*
 * One system message with body, type name, redirect target, open flag and time.
 */
package com.ralnolio.jyh.http.Bean;

public class MsgItem extends Result {
    public String message_id, message_body, message_type_name, redirect_type, redirect_value;
    public int message_open;
    public long message_time;
}
