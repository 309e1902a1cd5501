package com.luck.base.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * @Package: com.luck.base.util
 * @FileName: FileUtils.java
 * @Description: file util
 */
public final class FileUtils {

    /**
     * file path change uri
     *
     * @param context  context
     * @param filePath file path
     * @return uri
     */
    public static Uri getFileUri(Context context, String filePath) {
        // The authority is the package name plus ".provider", e.g. "pkg.provider" for package
        // "pkg".
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
    }

    /**
     * pictures cache directory + timestamp + ".jpeg"
     *
     * @param context context
     * @return Absolute Path
     */
    public static String createImageFilePath(Context context) {
        // The result looks like "<pictures dir>/<millis>.jpeg", so two calls in the same
        // millisecond return the same path. The directory may not exist, because getCacheDirectory
        // only logs a failed mkdirs.
        File cacheDirectory = FileUtils.getCacheDirectory(context, Environment.DIRECTORY_PICTURES);
        return cacheDirectory.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpeg";
    }

    /**
     * get sdcard cache directory ,if sdcard can read and write
     * if can't read and write,will to use getInternalDirectory
     *
     * @param context context
     * @param type    Environment#getExternalFilesDir
     * @return File directory
     */
    public static File getCacheDirectory(Context context, String type) {
        // External storage is tried first. The internal directory is used only when this returns
        // null, which happens when storage is not mounted.
        File file = getExternalDirectory(context, type);
        if (file == null) {
            file = getInternalDirectory(context, type);
        }
        if (file == null) {
            Logger.logError("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!file.exists()) {
                boolean mkdir = file.mkdirs();
                if (!mkdir) {
                    Logger.logError("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
                }
            }
        }
        // This may be null. When mkdirs fails the File is still returned, so callers cannot assume
        // the directory exists.
        return file;
    }

    public static String getPicturesDirectory(Context context) {
        File file = getCacheDirectory(context, Environment.DIRECTORY_PICTURES);
        return file.getAbsolutePath();
    }

    /**
     * android/data/data/packagename/cache/...
     *
     * @param context context
     * @param type    Environment#getExternalFilesDir
     * @return File directory
     */
    public static File getExternalDirectory(Context context, String type) {
        File file = null;
        // Any state other than MEDIA_MOUNTED, read-only included, skips external storage and
        // returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty or null type selects the external cache dir. Otherwise the type names a
            // subfolder of the external files dir.
            file = TextUtils.isEmpty(type) ? context.getExternalCacheDir() : context.getExternalFilesDir(type);
            if (file == null) {
                // Android/data/packagename/cache/...
                file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + type);
            }
            if (file == null) {
                Logger.logError("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!file.exists()) {
                    boolean mkdir = file.mkdirs();
                    if (!mkdir) {
                        Logger.logError("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                    }
                }
            }
        } else {
            Logger.logError("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return file;
    }

    /**
     * data/data/packagename/cache/...
     *
     * @param context context
     * @param type    Environment#getExternalFilesDir
     * @return File directory
     */
    public static File getInternalDirectory(Context context, String type) {
        // A non-empty type makes a subfolder of the files directory, not of the cache directory.
        // An empty or null type uses the cache directory.
        File file = TextUtils.isEmpty(type) ? context.getCacheDir() : new File(context.getFilesDir(), type);
        if (!file.exists()) {
            boolean mkdir = file.mkdirs();
            if (!mkdir) {
                Logger.logError("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
            }
        }
        return file;
    }
}
