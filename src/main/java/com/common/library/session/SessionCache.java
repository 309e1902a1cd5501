/*
 * Process-wide singleton holding one session string in memory, created lazily on the first
 * getInstance call; getSession never returns null.
 */
package com.common.library.session;

import android.text.TextUtils;

public class SessionCache {

    private static SessionCache instance = null;

    private String session;

    private SessionCache(){

    }

    public static SessionCache getInstance() {
        if (instance == null) {
            synchronized (SessionCache.class) {
                if (instance == null) {
                    instance = new SessionCache();
                }
            }
        }
        return instance;
    }


    public void setSession(String session){
        this.session = session;
    }

    public void clearSession(){
        this.session = "";
    }

    public String getSession(){
        // Null and empty both read as "", so setSession(null) and clearSession give the same
        // result.
        return TextUtils.isEmpty(session) ? "" : session;
    }

}
