/*
 * Defines the scope a popup checks against; activities may supply their own, and GlobalScope
 * reports "global".
 */
package com.norvarel.qukan.d;

public class PopupScopes {
    public static String[] tabNames = new String[]{"content", "video", "my", "tab_web"};

    public interface PopupScope {

        String getScope();
    }


    public static class GlobalScope implements PopupScope {

        @Override
        public String getScope() {
            return "global";
        }
    }
}
