package com.quaveza.gcenter.sdk.interfaces;

/**
 * Names the game's activity, which the launch screen opens (declared with @QkServiceDeclare).
 */
public interface IGCenterGameActivityClassAchiever {
    Class<?> currentClass();
}
