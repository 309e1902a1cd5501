package com.ralnolio.jyh.util;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    /**
     * Rotation in degrees (0, 90, 180 or 270) that the image's EXIF orientation asks for. An
     * unreadable file or a missing tag gives 0.
     */
    public static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
