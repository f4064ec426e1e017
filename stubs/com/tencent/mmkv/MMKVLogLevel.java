package com.tencent.mmkv;

/**
 * Stand-in for MMKV's log level enum (com.tencent:mmkv); see MMKV.java.
 */
public enum MMKVLogLevel {
    /**
     * MMKV also defines LevelInfo, LevelWarning, LevelError and LevelNone.
     */
    LevelDebug
}
