/*
 * Debug and info logging through Logger, gated by one static switch.
 */
package com.common.library.util;

import com.orhanobut.logger.Logger;

public class LogUtil {
	/**
	 * True until BaseApplication.initConfig sets it to AppConfig.debug.
	 */
	public static boolean enabled = true;

	public static void logDebug(String line, Object...args) {
		if(enabled)
			Logger.d(line, args);
	}

	public static void logInfo(String line, Object...args) {
		if(enabled)
			Logger.i(line, args);
	}
}
