// Stand-in for the JPush SDK (not on Maven Central): only the members this app calls; no push service runs.
package cn.jpush.android.api;

import java.util.Set;

/** Result of JPushInterface.setAlias: code 0 means success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
