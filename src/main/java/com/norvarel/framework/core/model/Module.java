/*
 * Lets a module report its name and an integer version number.
 */
package com.norvarel.framework.core.model;

public interface Module {
    String moduleName();

    int moduleVersion();
}
