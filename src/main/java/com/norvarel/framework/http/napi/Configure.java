package com.norvarel.framework.http.napi;

public interface Configure {

    /**
     * Whether the params are to be signed; no signing scheme is known here, so nothing reads it.
     */
    boolean needSign();

    class CommonConfigure implements Configure {

        @Override
        public boolean needSign() {
            return true;
        }
    }
}
