package com.nk.gateway.core.custom;

/**
 * Simple strategy design pattern.
 * Contract for generic activity runner.
 */
public interface ActivityRunner {
	/**
	 * Run an activity.
	 */
	void runActivity();
}
