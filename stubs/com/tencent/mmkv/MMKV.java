// Stand-in for Tencent MMKV (com.tencent:mmkv), whose key-value store is a native library built
// for Android ABIs only and does not load on this host. It has what the app's start-up calls:
// initialize makes the root directory and returns it; nothing here is native, so the library
// loader is not needed and setLogLevel has nothing to quiet.
package com.tencent.mmkv;

import java.io.File;

public class MMKV {

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    public static String initialize(String rootDir, LibLoader loader) {
        new File(rootDir).mkdirs();
        return rootDir;
    }

    public static void setLogLevel(MMKVLogLevel level) {
    }
}
