/*
 * Request with key, an int type and the target int user_id.
 */
package com.ralnolio.jyh.http.Bean;

public class PermissionOpenRequest {
    public String key;
    public int type;
    public int user_id;
}
