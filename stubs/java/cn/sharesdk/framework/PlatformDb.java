// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's data of a platform. Empty in this stand-in unless a test's ShowUserHook
 * fills it with put(): keys "icon", "userID" and "nickname" back the three getters.
 */
public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }
}
