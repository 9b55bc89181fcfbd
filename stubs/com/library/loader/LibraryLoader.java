// Stand-in for com.library.loader.LibraryLoader, a native-library loader the app ships (not
// available): it loads the named library from the library path.
package com.library.loader;

import android.content.Context;

public class LibraryLoader {

    public static void loadLibrary(Context context, String name) {
        System.loadLibrary(name);
    }
}
