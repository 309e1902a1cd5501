/*
 * Static logging entry points taking a tag object and message; all three bodies are empty, so
 * calls have no effect.
 */
package com.luck.base.util;

/**
 * @Package: com.luck.base.util
 * @FileName: Logger.java
 * @Description: Logger
 */
public class Logger {

    public static void logError(Object object, String msg) {
    }

    public static void logWarning(Object object, String msg) {
    }

    public static void logInfo(Object object, String msg) {
    }
}
