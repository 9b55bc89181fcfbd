/*
 * Target type loadConfig parses the stored dialog JSON into.
 */
package com.norvarel.qukan.d.a;

public class DialogShowConfig {
}
