// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.framework;

/** Gives a Platform per name; none of them is installed or authorised (see Platform). */
public class ShareSDK {

    /** Test-only answer for Platform.showUser; see setShowUserHookForTest. */
    public interface ShowUserHook {
        void showUser(Platform platform, String account, PlatformActionListener listener);
    }

    static volatile ShowUserHook showUserHook;

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name) {
        };
    }

    /**
     * For tests only: when non-null, every Platform.showUser calls hook instead of reporting
     * onError ("client not installed"). Pass null to restore that default.
     */
    public static void setShowUserHookForTest(ShowUserHook hook) {
        showUserHook = hook;
    }
}
