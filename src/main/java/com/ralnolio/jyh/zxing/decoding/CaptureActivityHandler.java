/*
 * Runs a scan loop between the main thread and one background HandlerThread. The main-thread
 * handler asks CameraManager for a single preview frame, which is delivered to the decode handler.
 * decode runs the MultiFormatReader there and posts success or failure back. A failure in PREVIEW
 * requests another frame. A success moves to SUCCESS, hands the result and a thumbnail to the
 * activity, and leaves the loop idle until restartPreviewAndDecode. quitSynchronously sets DONE,
 * stops the thread and drops pending results.
 */
package com.ralnolio.jyh.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralnolio.jyh.ui.activity.QRCodeScanActivity;
import com.ralnolio.jyh.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Drives the scan loop on the main thread: asks the camera for a preview frame, decodes it on a
 * background thread, and either hands the result to the activity or asks for the next frame.
 * After a result it waits until restartPreviewAndDecode is called.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    /**
     * PREVIEW means a frame is requested or being decoded; SUCCESS means waiting for a restart;
     * DONE means quit, so any late message is ignored.
     */
    private enum State {PREVIEW, SUCCESS, DONE}

    private final QRCodeScanActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(QRCodeScanActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        // Bound to the main looper, so handleMessage and the activity callbacks run on the main
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        // Used only by decodeHandler, which handles one message at a time, so frames never share
        // the reader concurrently.
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(buildHints(decodeFormats, characterSet));

        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_DECODE) {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        // Starting in SUCCESS lets the restartPreviewAndDecode call below take its branch and
        // issue the first frame request.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private static Map<DecodeHintType, Object> buildHints(Vector<BarcodeFormat> decodeFormats, String characterSet) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, the reader tries QR plus eight 1D formats. A supplied list is
        // copied into an EnumSet, so later changes to the Vector do not reach the hints.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                    BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        return hints;
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        // A null frame counts as a failed decode, which in PREVIEW simply asks for the next frame.
        if (data == null) {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
            return;
        }
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException ignore) {
        } finally {
            // Reset runs in finally so the reader is cleared whether the frame decoded or threw.
            reader.reset();
        }
        if (result == null) {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        } else {
            Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            // The result and the thumbnail travel in one Object array that handleMessage unpacks
            // by position.
            obtainMessage(MSG_DECODE_SUCCEEDED, new Object[]{result, thumbnail}).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_DECODE_SUCCEEDED:
                // A result arriving after quitSynchronously is dropped instead of reaching the
                // activity.
                if (state == State.DONE) {
                    return;
                }
                state = State.SUCCESS;
                Object[] decoded = (Object[]) message.obj;
                activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
                break;
            case MSG_DECODE_FAILED:
                // Another frame is requested only in PREVIEW; after a success or a quit, the loop
                // stops here.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // requestPreviewFrame returns silently without a previewing camera, so on such a
            // device the state stays PREVIEW and no frame ever arrives.
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
            activity.drawViewfinder();
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to end; an interrupt just cuts the wait
            // short.
            decodeThread.join(500);
        } catch (InterruptedException ignore) {
        }
        // Done after the join, so results the decode thread posted just before stopping are
        // removed too.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
