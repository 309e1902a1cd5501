/*
 * One step: a numeric action_user, a title, a message and a time.
 */
package com.ralnolio.jyh.http.Bean;

public class OrderBackInfo extends Result {
    public int action_user;
    public String back_title, back_message;
    public long back_time;
}
