// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * The share dialog. In this stand-in show() shares nothing and shows nothing: no platform client
 * is installed. The setters only keep their values.
 */
public class OnekeyShare {
    private boolean silent;
    private boolean disableSSO;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;

    public OnekeyShare() {
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** An extra button of the share dialog; never shown by this stand-in. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /** Shares nothing and shows nothing. */
    public void show(Context context) {
    }
}
