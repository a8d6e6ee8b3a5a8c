package com.braveno.app.android.common.util;

import android.util.Log;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * @描述 LLog封装工具类.
 */
public final class LLog {
    /**
     * This tag is applied only in debug mode. Release mode initialises Logger without it.
     */
    private static final String DEFAULT_TAG = "ABWY";
    /**
     * These constants mirror the android.util.Log levels so callers need not import Log.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG   = Log.DEBUG;
    public static final int INFO    = Log.INFO;
    public static final int WARN    = Log.WARN;
    public static final int ERROR   = Log.ERROR;
    public static final int ASSERT  = Log.ASSERT;
    private LLog(){}

    /**
     * 初始化logger
     */
    public static void initDebug(boolean isDebug){
        // Debug shows two stack lines per entry. An offset of one skips a frame so the caller of
        // this wrapper is reported rather than LLog itself.
        if (isDebug){
            Logger.init(DEFAULT_TAG) // tag
                    .methodCount(2)
                    .hideThreadInfo()
                    .methodOffset(1)
                    .logLevel(LogLevel.FULL);
            // This must come after init, or it would go out with the default settings.
            d("DebugMode=false");
        }else{
            // LogLevel.NONE silences every method in this class, including json and xml.
            Logger.init().logLevel(LogLevel.NONE);
        }
    }

    public static void __func__() {
        Logger.d("__func__");
    }

    /**
     * Log a debug message with optional format args.
     */
    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    /**
     * Log a debug object.
     */
    public static void d(Object object) {
        Logger.d(object);
    }

    /**
     * Log an error message with optional format args.
     */
    public static void e(String message, Object... args) {
        // Passes a null throwable so only the formatted message is printed.
        Logger.e(null, message, args);
    }

    /**
     * Log an error exception and a message with optional format args.
     */
    public static void e(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    /**
     * Log an info message with optional format args.
     */
    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    /**
     * Log an verbose message with optional format args.
     */
    public static void v(String message, Object... args) {
        Logger.v(message, args);
    }

    /**
     * Log an warn message with optional format args.
     */
    public static void w(String message, Object... args) {
        Logger.w(message, args);
    }

    /**
     * Log an assert message with optional format args.
     */
    public static void wtf(String message, Object... args) {
        Logger.wtf(message, args);
    }

    /**
     * Formats the json content and print it
     *
     * @param json the json content
     */
    public static void json(String json) {
        Logger.json(json);
    }

    /**
     * Formats the xml content and print it
     *
     * @param xml the xml content
     */
    public static void xml(String xml) {
        Logger.xml(xml);
    }

}
