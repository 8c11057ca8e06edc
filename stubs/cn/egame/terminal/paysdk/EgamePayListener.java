package cn.egame.terminal.paysdk;

import java.util.Map;

/**
 * Stand-in for the China Telecom Egame pay SDK's pay listener. Two SDK versions are used: the Map
 * shape (zfee) and the String shape (zj); both are declared, each as a default.
 */
public interface EgamePayListener {
	default void paySuccess(Map<String, String> params) {
	}

	default void payFailed(Map<String, String> params, int errorCode) {
	}

	default void payCancel(Map<String, String> params) {
	}

	default void paySuccess(String alias) {
	}

	default void payFailed(String alias, int errorCode) {
	}

	default void payCancel(String alias) {
	}
}
