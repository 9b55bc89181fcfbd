/*
 * Declares enter, exit and release callbacks; implementers supply all behaviour.
 */
package com.norvarel.qukan.c;

public interface Lifecycle {

  void onEnter();

  void onExit();

  void onRelease();
}
