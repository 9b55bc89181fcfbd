/*
 * An abstract class with no members; subclasses inherit nothing from it.
 */
package com.norvarel.framework.update.basic;

public abstract class BaseUpdateBuilder {
}
