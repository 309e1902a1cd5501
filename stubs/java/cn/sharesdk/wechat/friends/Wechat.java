// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.wechat.friends;

/** Name holder of the Wechat platform, for ShareSDK.getPlatform and OnekeyShare.setPlatform. */
public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
