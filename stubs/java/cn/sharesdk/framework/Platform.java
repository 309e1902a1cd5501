// Stand-in for ShareSDK / MobSDK (Mob's own repository only): only the members this app calls; nothing is signed in or shared.
package cn.sharesdk.framework;

/**
 * A sign-in/share platform as returned by ShareSDK.getPlatform. In this stand-in no platform
 * client is installed or authorised: isAuthValid() is false and showUser reports onError to the
 * listener, unless a test has set ShareSDK.setShowUserHookForTest.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Asks for the user's profile; answered at once on the calling thread. */
    public void showUser(String account) {
        ShareSDK.ShowUserHook hook = ShareSDK.showUserHook;
        if (hook != null) {
            hook.showUser(this, account, listener);
        } else if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR,
                    new IllegalStateException(name + " client is not installed (ShareSDK stand-in)"));
        }
    }

    /** Share content, as filled by OnekeyShare's ShareContentCustomizeCallback. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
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
    }
}
