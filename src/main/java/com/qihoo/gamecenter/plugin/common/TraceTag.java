/*
 * Declares one shared string constant, ACCOUNT.
 */
package com.qihoo.gamecenter.plugin.common;

public interface TraceTag {

	public final static String ACCOUNT = "TRACE_ACCOUNT";
}
