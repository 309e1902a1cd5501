/*
 * Request with key, type, phone, and per_page defaulting to 1.
 */
package com.ralnolio.jyh.http.Bean;

public class PermissionCheckRequest {
    public String key;
    public int type;
    public String phone;
    public int per_page = 1;
}
