/*
 * Builds a one-button message dialog from a custom layout and supplies a shared input filter that
 * rejects text containing characters in emoji ranges.
 */
package com.ralnolio.jyh.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogUtils {

    /**
     * Returns the builder without showing it, so the caller can change it or show it. The 确定
     * button has no listener and only dismisses, and the back key or a tap outside cannot cancel
     * the dialog.
     */
    public static AlertDialog.Builder createMessageDialog(Context context, String message) {
        AlertDialog.Builder messageDialog = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_message_view, null);
        TextView messageTv = (TextView) contentView.findViewById(R.id.dialogMessage);
        messageTv.setText(message);
        messageDialog.setView(contentView);
        messageDialog.setNegativeButton(null, null);
        messageDialog.setPositiveButton("确定", null);
        messageDialog.setCancelable(false);
        return messageDialog;
    }

    private static InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        // When the inserted text has any character in the pattern's ranges, the whole insertion
        // becomes empty, so pasting words that contain one emoji drops all of them; returning null
        // keeps the input as typed.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = pattern.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    public static InputFilter[] emojiFilters = new InputFilter[]{emojiFilter};

}
