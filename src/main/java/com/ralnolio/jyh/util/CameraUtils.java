package com.ralnolio.jyh.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for taking or picking a photo, and the path of the image a finished intent produced.
 * The capture intent writes to a new file under getImageDir() and keeps that file's URI as its
 * EXTRA_OUTPUT, so the path can be read back from the same intent.
 */
public class CameraUtils {

    public static String getImageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/jyh/image/";
    }

    public static Intent createCaptureIntent() {
        File dir = new File(getImageDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File output = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        return intent;
    }

    public static Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * For a capture intent, the file it wrote; for a pick intent, the file behind the picked
     * URI. Null when neither can be found.
     */
    public static String getResultImagePath(Context context, Intent requestIntent, Intent data) {
        if (requestIntent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(requestIntent.getAction())) {
            Uri output = requestIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            return output == null ? null : output.getPath();
        }
        if (data == null || data.getData() == null) {
            return null;
        }
        return uriToPath(context, data.getData());
    }

    public static String getResultPath(Context context, Intent requestIntent, Intent data) {
        return getResultImagePath(context, requestIntent, data);
    }

    private static String uriToPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
