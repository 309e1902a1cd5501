/*
 * Application subclass that sets up process-wide services when the app starts: multidex, the
 * session key stored in preferences, the share, map, push and crash-reporting SDKs, the image
 * loader, two toast helpers, a base initializer and Fresco. onCreate stores the application
 * context first and then runs these steps in a fixed order. getAppContext hands that stored
 * context to code that has no Context of its own; it is null until onCreate has run.
 */
package com.ralnolio.jyh.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.common.library.commons.common.CommonApplication;
import com.common.library.session.SessionCache;
import com.common.library.session.SessionManager;
import com.common.library.util.PreferenceUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gh.amap.AMapConfig;
import com.luck.base.util.PreferenceUtils;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralnolio.jyh.newall.base.util.BaseInitializer;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.util.ToastUtil;

public class ShopApplication extends CommonApplication {
    public static boolean debugEnabled = true;

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    // 图片加载器配置
    private void initImageLoader() {
        // Uses five download threads, a five-second connect timeout and a three-second read
        // timeout, and stores downloaded images in the app's cache directory under MD5-hashed file
        // names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(8 * 1024 * 1024))
                .memoryCacheSize(8 * 1024 * 1024)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileCount(100)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this)))
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 3 * 1000))
                .writeDebugLogs()
                .build();

        // The config is applied once, here, to the shared ImageLoader.getInstance() instance.
        ImageLoader.getInstance().init(config);
    }

    private void initSessionKey() {
        // With no saved key, the session is set to the empty-string default.
        String session = PreferenceUtil.getString(appContext, "sesskey", "");//读取sessionKey
        SessionCache.getInstance().setSession(session);
    }

    /**
     * 初始化推送
     */
    private void initPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // A push alias is set only when a non-empty user id is saved; otherwise push starts
        // without an alias.
        String user_id = PreferenceUtils.getString("user_id", "");
        if (!TextUtils.isEmpty(user_id)) {
            SessionManager.getInstance().setJPushAlias(user_id);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex as soon as the base context is attached, before onCreate and any SDK
        // setup run.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initSessionKey, which reads preferences through appContext.
        appContext = getApplicationContext();
        initSessionKey();
        MultiDex.install(this);
        //MobSDK
        MobSDK.init(this);
        //高德地图初始化
        AMapConfig.setAMapKey("YOUR_AMAP_KEY");
        initPush();
        // Crash reporting starts with its debug flag off, after the session and push setup have
        // run.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initImageLoader();

        //Toast
        ToastUtil.init(this);
        // Two toast helpers from different packages are both initialised with this context, so
        // either one can be used.
        ToastUtils.initToast(this);

        //初始化
        BaseInitializer.init(this);

        //Fresco
        Fresco.initialize(this);
    }

}
