/*
 * One region choice: region_id and region_name strings.
 */
package com.ralnolio.jyh.http.Bean;

public class SelectAddress extends Result {
    public String region_id, region_name;
}
