package com.ralnolio.jyh.view.tip;

/**
 * Short tip in the middle of the screen, set up by setMessage or setText and shown by show or
 * showTip. Each getInstance call starts a fresh tip.
 */
public class TipDialog {
    private final com.ralnolio.jyh.view.dialog.TipDialog tip = com.ralnolio.jyh.view.dialog.TipDialog.create();

    private TipDialog() {
    }

    public static TipDialog getInstance() {
        return new TipDialog();
    }

    public TipDialog setMessage(String message) {
        tip.message(message);
        return this;
    }

    public TipDialog setText(String text) {
        tip.message(text);
        return this;
    }

    public void show() {
        tip.show();
    }

    public void showTip() {
        tip.show();
    }
}
