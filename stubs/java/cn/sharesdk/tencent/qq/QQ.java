// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.tencent.qq;

/** Name holder of the QQ platform, for ShareSDK.getPlatform and OnekeyShare.setPlatform. */
public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
