/*
 * Builds a centred dialog with the SimpleHUD theme and the loading layout, then fills its image
 * view with an animated drawable through Glide. create must run before loadLoadingImage, because
 * create inflates the view that loadLoadingImage looks up and records the Context that the first
 * Glide request uses.
 */
package com.common.library.view.widgets.hud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.library.R;

/**
 * loading弹窗dialog
 */
public class LoadingDialog extends Dialog {

    /**
     * Static, so each create call overwrites it, and every instance's first image request uses the
     * Context from the latest create.
     */
    private static Context appContext;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog create(Context context) {
        appContext = context;
        LoadingDialog dialog = new LoadingDialog(context, R.style.SimpleHUD);
        dialog.setContentView(R.layout.lib_dialog_loading);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public void loadLoadingImage() {
        ImageView iv = findViewById(R.id.img_loading);
        Glide.with(appContext).load(R.drawable.lib_load).asGif().into(iv);
        // A second request for the same drawable goes into the same view after the GIF request,
        // built on the application context with animation turned off and the source image
        // disk-cached.
        DrawableRequestBuilder<Integer> loadAnimRequest = Glide.with(iv.getContext().getApplicationContext())
                .load(R.drawable.lib_load).dontAnimate();
        loadAnimRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        loadAnimRequest.into(iv);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
