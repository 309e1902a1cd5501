/*
 * Shows a centred, themed dialog with a spinning image and a message. create inflates the layout,
 * and setSpinnerImage and setMessage look up views inside it, so they work only on a dialog that
 * create returned.
 */
package com.common.library.view.widgets.hud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.library.R;
import com.common.library.util.DensityUtil;
import com.common.library.view.widgets.SpinView;

public class SimpleHudDialog extends Dialog {

	public SimpleHudDialog(Context context, int theme) {
		super(context, theme);
	}

	public static SimpleHudDialog create(Context context) {
		SimpleHudDialog dialog = new SimpleHudDialog(context, R.style.SimpleHUD);
		dialog.setContentView(R.layout.lib_dialog_simple);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public void setSpinnerImage(int resId) {
		SpinView iv = findViewById(R.id.simplehud_spin_view);
		ViewGroup.LayoutParams lp = iv.getLayoutParams();

		// The bundled spinner drawable puts the SpinView in state 1, and any other resource puts
		// it in state 2.
		iv.setState(resId == R.drawable.lib_kprogresshud_spinner ? 1 : 2);

		// Changes the view's existing layout params in place, making it a 38 dp square converted
		// to pixels.
		lp.width = lp.height = DensityUtil.dp2px(38.0F);
		iv.setImageResource(resId);
	}

	public void setMessage(String msg) {
		TextView tvMsg = findViewById(R.id.simplehud_message);
		tvMsg.setText(msg);
	}

}
