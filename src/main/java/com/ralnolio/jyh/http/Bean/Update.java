/*
 * Carries a VersionInfo plus the if_update int flag, which default to null and 0.
 */
package com.ralnolio.jyh.http.Bean;

public class Update extends Result {

    public VersionInfo info;
    public int if_update;

}
