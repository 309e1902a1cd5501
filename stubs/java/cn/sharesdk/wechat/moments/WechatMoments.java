// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.wechat.moments;

/** Name holder of the WechatMoments platform, for ShareSDK.getPlatform and OnekeyShare.setPlatform. */
public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
