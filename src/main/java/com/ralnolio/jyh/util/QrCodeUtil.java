/*
 * createQrBitmap does the work: it encodes the text into a bit matrix, paints it black on white,
 * and can overlay a logo. The four file methods all go through createQrCode, which builds that
 * bitmap and hands it to save. Blank content, an encoding error or a write failure all end as
 * false.
 */
package com.ralnolio.jyh.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds QR code bitmaps with ZXing and saves them as PNG files. A size of 0 or less uses the
 * code's own module size. A logo, when given, is drawn in the middle at a fifth of the width. With
 * noMargin the quiet zone around the code is left out; otherwise it is one module wide.
 */
public class QrCodeUtil {

    public static Bitmap createQrBitmap(String content, int width, int height, Bitmap logo, boolean noMargin) {
        // Null or empty content gives null rather than an empty code.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // With a logo the highest error correction level is used, since the logo hides modules in
        // the centre that must then be recovered.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, noMargin ? 0 : 1);
        BitMatrix matrix;
        try {
            // Negative sizes are clamped to 0 before encoding.
            matrix = new QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE,
                    Math.max(width, 0), Math.max(height, 0), hints);
        } catch (WriterException e) {
            return null;
        }
        // The bitmap takes the matrix's own size, which can differ from the requested width and
        // height.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: pixel (x, y) sits at y * w + x.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            // A 500-pixel-wide code gives a 100-pixel logo with its left edge at 200.
            int logoSize = w / 5;
            int left = (w - logoSize) / 2;
            int top = (h - logoSize) / 2;
            // A null source rectangle draws the whole logo, scaled into the centre square.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }

    public static boolean createQrCode(String content, int width, int height, Bitmap logo, String filePath, boolean noMargin) {
        Bitmap bitmap = createQrBitmap(content, width, height, logo, noMargin);
        return bitmap != null && save(bitmap, filePath);
    }

    public static boolean createQrImage(String content, int width, int height, Bitmap logo, String filePath, boolean noMargin) {
        return createQrCode(content, width, height, logo, filePath, noMargin);
    }

    public static boolean createQrCodeToFile(String content, int width, int height, Bitmap logo, String filePath, boolean noMargin) {
        return createQrCode(content, width, height, logo, filePath, noMargin);
    }

    public static boolean saveQrCode(String content, int width, int height, Bitmap logo, String filePath, boolean noMargin) {
        return createQrCode(content, width, height, logo, filePath, noMargin);
    }

    /**
     * An empty path gives false, and missing parent directories are created first.
     */
    private static boolean save(Bitmap bitmap, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The stream is closed in every case, and a failure on close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
