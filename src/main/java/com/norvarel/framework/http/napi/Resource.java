package com.norvarel.framework.http.napi;

import java.io.IOException;

/**
 * A body of content.
 */
public interface Resource {

    String string() throws IOException;
}
