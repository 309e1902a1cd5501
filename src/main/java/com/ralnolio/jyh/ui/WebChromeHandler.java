/*
 * Bridges WebView browser events to the hosting screen. JavaScript alerts become native dialogs,
 * load progress drives a ProgressBar, and file-chooser requests go to the FileChooserCallback
 * given at construction. The owner must call setProgressBar before any page starts loading. It
 * must also call setMessageListener before the device can be offline, because onProgressChanged
 * uses both as soon as progress events arrive.
 */
package com.ralnolio.jyh.ui;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.util.NetworkUtils;

public class WebChromeHandler extends WebChromeClient {

    private MessageListener messageListener;
    private ProgressBar progressBar;
    private FileChooserCallback fileChooserCallback;
    private Context context;

    public interface MessageListener {
        void showMessage(String msg);
    }

    public interface FileChooserCallback {
        void openChooserWithType(ValueCallback<Uri> uploadFile, String acceptType);

        void openChooserWithParams(ValueCallback<Uri[]> filePathCallback);
    }

    public WebChromeHandler(FileChooserCallback fileChooserCallback, Context context) {
        this.fileChooserCallback = fileChooserCallback;
        this.context = context;
    }

    private void chooseFile(ValueCallback<Uri> uploadFile, String acceptType) {
        fileChooserCallback.openChooserWithType(uploadFile, acceptType);
    }

    public void setProgressBar(ProgressBar bar) {
        this.progressBar = bar;
    }

    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true stops the WebView from showing its own dialog. The JsResult is confirmed
        // right away, so the page's script resumes without waiting for the user to press the
        // dialog's single non-cancelable button.
        new android.support.v7.app.AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", null).setCancelable(false).show();
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // A missing bar is treated as a setup error and thrown, so setProgressBar has to run
        // before the first progress event.
        if (progressBar == null) {
            throw new NullPointerException("ProgressBar Is Not Setter!");
        }
        // While offline, only the listener message is shown and the bar is left as it was. Online,
        // progress 40 makes the bar visible at 40, and 100 sets it to full and then hides it.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            messageListener.showMessage(context.getResources().getString(R.string.network_error));
        } else {
            // 进度的显示与隐藏
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true hands the callback to the app, so the chooser implementation has to
        // deliver a result through it.
        fileChooserCallback.openChooserWithParams(filePathCallback);
        return true;
    }

    /**
     * The one-argument form passes an empty accept type and the three-argument form ignores
     * capture. Both end in openChooserWithType.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        chooseFile(uploadFile, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        chooseFile(uploadFile, acceptType);
    }
}
