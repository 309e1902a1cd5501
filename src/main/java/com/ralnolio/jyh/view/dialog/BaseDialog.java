/*
 * Base class for the app's dialogs: each constructor applies a theme, either one the caller gives
 * or R.style.myDialogTheme, sets the layout at once, and keeps the context for subclasses to use.
 */
package com.ralnolio.jyh.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ralnolio.jyh.R;

public class BaseDialog extends Dialog{

	protected Context context;
	
	public BaseDialog(Context context, int theme, int layout) {
		super(context, theme);
		this.context = context;
		setContentView(layout);
	}
	public BaseDialog(Context context,int layout){
		super(context, R.style.myDialogTheme);
		this.context = context;
		setContentView(layout);
	}

}
