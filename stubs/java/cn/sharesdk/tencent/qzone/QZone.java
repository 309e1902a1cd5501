// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.tencent.qzone;

/** Name holder of the QZone platform, for ShareSDK.getPlatform and OnekeyShare.setPlatform. */
public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
