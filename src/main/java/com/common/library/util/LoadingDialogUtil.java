/*
 * Builds a loading dialog, without showing it, from the library layout, with an optional tip text
 * and a width of two thirds of the screen.
 */
package com.common.library.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.library.R;
import com.common.library.config.DeviceConstants;

public class LoadingDialogUtil {

	/**
	 * 创建loading dialog
	 * @param context context
	 * @param msg message
	 * @return dialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// This overload keeps the dialog from being cancelled by touches outside it.
		return createLoadingDialog(context, msg, false);
	}

	/**
	 * 创建loading dialog
	 * @param context context
	 * @param msg message
	 * @return dialog
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean touchable) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.lib_loaddialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// A null or empty msg leaves the layout's own tip text in place.
		if (!TextUtils.isEmpty(msg)) {
			TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);// 提示文字
			tipTextView.setText(msg);// 设置加载信息
		}

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCanceledOnTouchOutside(touchable);
		// Integer division runs before the multiply, so screenWidth 1000 gives 333 * 2 = 666; it
		// relies on BaseApplication having filled DeviceConstants.screenWidth.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				DeviceConstants.screenWidth/3*2, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}

}
