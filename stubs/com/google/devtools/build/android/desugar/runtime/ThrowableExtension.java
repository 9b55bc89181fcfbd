// Stand-in for the desugar runtime's ThrowableExtension (a build tool's runtime class, not served by
// Maven Central): only printStackTrace, which the code calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
