package com.nk.gateway.core.custom;

/**
 * Interface used as contract to communicate data between two fragments.
 */
public interface FragmentCommInterface {
	/**
	 * Execute an event specified by the message parameter.
	 * @param message - message to describe the action type.
	 */
	void execute(String message);

	/**
	 * Execute an event specified by the message parameter and data represented by the obj parameter.
	 * @param message- message to describe the action type.
	 */
	void execute(String message, Object obj);

	/**
	 * Execute an event specified by the message parameter and return the data requested.
	 *
	 * @param message - message describing action type.
	 * @return The object representing the result of the operation.
	 */
	Object executeForResult(String message);

	/**
	 * Execute an event specified by the message parameter and return the data requested.
	 *
	 * @param message - message describing action type.
	 * @return The object representing the result of the operation.
	 */
	Object executeForResult(String message, Object obj);
}
