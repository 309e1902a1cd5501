// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package com.mob;

import android.content.Context;

public class MobSDK {
    private MobSDK() {
    }

    /** Does nothing: this stand-in has no back end. */
    public static void init(Context context) {
    }
}
