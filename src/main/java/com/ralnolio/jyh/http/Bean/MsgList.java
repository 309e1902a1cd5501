/*
 * Response bean holding the list of MsgItem entries in sys_message_list.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class MsgList extends Result {
    public ArrayList<MsgItem> sys_message_list;
}
