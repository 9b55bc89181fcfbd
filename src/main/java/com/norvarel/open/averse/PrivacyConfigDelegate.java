/*
 * Forwards every PrivacyConfig query to a wrapped config and answers null or false when none is
 * wrapped, so a subclass can be created and queried before any real configuration exists.
 */
package com.norvarel.open.averse;

abstract class PrivacyConfigDelegate implements PrivacyConfig{

    /**
     * May be null; each method checks it on every call.
     */
    protected PrivacyConfig delegate;

    protected PrivacyConfigDelegate(PrivacyConfig delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getPrivacyUrl() {
        return delegate == null ? null : delegate.getPrivacyUrl();
    }

    @Override
    public boolean isDataTrackerEnable() {
        return delegate == null ? false : delegate.isDataTrackerEnable();
    }

    @Override
    public boolean isPrivacyEnable() {
        return delegate == null ? false : delegate.isPrivacyEnable();
    }

    @Override
    public boolean isTeenagerEnable() {
        return delegate == null ? false : delegate.isTeenagerEnable();
    }
}
