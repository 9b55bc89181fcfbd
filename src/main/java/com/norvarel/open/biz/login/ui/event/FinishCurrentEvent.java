package com.norvarel.open.biz.login.ui.event;

/**
 * Asks the login screen to close.
 */
public class FinishCurrentEvent {
}
