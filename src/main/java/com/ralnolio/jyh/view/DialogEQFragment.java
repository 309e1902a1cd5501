/*
 * onCreate sets a titleless style before the dialog exists. onCreateView then builds the whole
 * card in code: a title, then either the QR image or a placeholder text, both in the same 220 dp
 * square.
 */
package com.ralnolio.jyh.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.util.QrCodeUtil;

/**
 * Centred card with a QR code of the text passed under ARG_KEY, for a friend to scan face to
 * face. A tap on the card closes it.
 */
public class DialogEQFragment extends DialogFragment {
    public static final String ARG_KEY = "eq_content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.myDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is null when there are no arguments or no string under ARG_KEY, and it is passed to
        // createQrBitmap unchanged.
        String content = getArguments() == null ? null : getArguments().getString(ARG_KEY);
        float density = getResources().getDisplayMetrics().density;
        // 220 dp in pixels, truncated: at density 3 this is 660 px. The same value sizes both the
        // bitmap and the view.
        int qrSize = (int) (220 * density);

        LinearLayout card = new LinearLayout(getActivity());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        int pad = (int) (20 * density);
        card.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(getActivity());
        titleView.setText("扫一扫二维码，邀请好友");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        card.addView(titleView);

        ImageView qrView = new ImageView(getActivity());
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(qrSize, qrSize);
        qrParams.topMargin = (int) (16 * density);
        Bitmap qr = QrCodeUtil.createQrBitmap(content, qrSize, qrSize, null, false);
        // A null bitmap gets the placeholder text in the same square params, so the card keeps its
        // size.
        if (qr != null) {
            qrView.setImageBitmap(qr);
            card.addView(qrView, qrParams);
        } else {
            TextView emptyView = new TextView(getActivity());
            emptyView.setText("暂无二维码");
            emptyView.setGravity(Gravity.CENTER);
            card.addView(emptyView, qrParams);
        }
        // The image and the text views are not made clickable, so a tap on them also reaches the
        // card and closes it.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return card;
    }
}
