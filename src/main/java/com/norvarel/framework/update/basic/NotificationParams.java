/*
 * What a download notification shows, and the id it uses.
 */
package com.norvarel.framework.update.basic;

import java.io.File;

public class NotificationParams {

    public int icon;
    public String title;
    public File file;
    /**
     * Tells notifications apart: one per tag.
     */
    public String tag;

    /**
     * The id is the tag's hashCode, so equal tags share one notification and a null tag uses 0.
     */
    public int getNotificationId() {
        return tag == null ? 0 : tag.hashCode();
    }
}
