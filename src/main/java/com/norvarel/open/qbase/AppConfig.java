/*
 * Accessors for app identifiers, build flavor and debug flag, supplied by an implementation.
 */
package com.norvarel.open.qbase;

public interface AppConfig {
    String getAntiSpyId();

    String getAppNameId();

    String getVersionAdminId();

    String getFlavor();

    String getNativeId();

    boolean isDebugMode();
}
