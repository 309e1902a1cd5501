/*
 * Describes one app version; version_code is an int, so versions can be compared numerically,
 * while create_time and update_time are longs.
 */
package com.ralnolio.jyh.http.Bean;

public class VersionInfo {

    public int id;
    public String version_name;
    public int version_code;
    public String update_intro;
    public String update_url;
    public int app_type;
    public int status;
    public long create_time;
    public int update_status;
    public long update_time;

}
