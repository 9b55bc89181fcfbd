/*
 * Payload of getHistoryAccounts. Gson fills the private fields straight from the data object,
 * matching JSON keys to the exact field names, and the getters only read them.
 */
package com.norvarel.open.biz.login.c;

import java.util.List;

/**
 * The accounts that logged in on this device, most recent first.
 */
public class HistoryLoginData {
    /**
     * Null rather than empty when the reply has no accounts key, since Gson leaves absent fields
     * unset.
     */
    private List<LoginItem> accounts;

    public List<LoginItem> getAccounts() {
        return accounts;
    }

    public static class LoginItem {
        private String avatarUrl;
        private String accountName;
        private String description;
        /**
         * phone_login, weixin_login, one_step_login or qtt_login.
         */
        private String loginType;
        private String phone;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getDescription() {
            return description;
        }

        public String getLoginType() {
            return loginType;
        }

        public String getPhone() {
            return phone;
        }
    }
}
