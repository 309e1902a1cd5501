package com.common.library.config;

public class AppConfig {
    public static String baseUrl = "http://shop.example";
    /**
     * Application cache name
     */
    public static String urlCacheName = "catingurlcache";
    /**
     * Preference name
     */
    public static String preferenceName = "catingpreference";

    /**
     * Debug mode: turns logging on and selects the test server's base URL
     */
    public static boolean debug = true;
    /**
     *Maximum size of application cache
     */
    public static long maxCacheSize = 10 * 1024 * 1024;

    /**
     * Null until assigned at runtime; all fields here are public and mutable.
     */
    public static String cacheDirectory;

}
