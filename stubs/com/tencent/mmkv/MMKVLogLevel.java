// Stand-in for Tencent MMKV's log levels (see MMKV); only the one the app sets.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}
