package com.qihoo.gamecenter.paysdk.plugin.listener;

/**
 * Marks a receiver of login results; the pages hold one but make no call on it.
 */
public interface LoginResultListener {
}
