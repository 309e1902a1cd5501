package com.common.library.view.widgets.hud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.library.R;

/**
 * loading弹窗dialog
 */
public class LoadingDialog extends Dialog {

    /**
     * Static, so every instance uses the context from the most recent create() call.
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

    /**
     * Needs the content view set by create(). Otherwise img_loading is not found and iv is null.
     */
    public void loadLoadingImage() {
        ImageView iv = findViewById(R.id.img_loading);
        // Two request chains target the same view. The one issued later, which uses the view's
        // application context and the SOURCE disk cache strategy, is the second.
        i.b(appContext).a(R.drawable.lib_load).k().a(iv);
        c_2<Integer> loadAnimRequest = i.b(iv.getContext().getApplicationContext())
                .a(R.drawable.lib_load).d();
        loadAnimRequest.a(DiskCacheStrategy.SOURCE);
        loadAnimRequest.a(iv);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
