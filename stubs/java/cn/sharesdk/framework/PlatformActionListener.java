// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Result of a platform action (for example Platform.ACTION_USER_INFOR from showUser). */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
