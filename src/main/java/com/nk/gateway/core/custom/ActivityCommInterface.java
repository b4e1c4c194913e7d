/*
 * Contract for sending a message with data, or getting a result back.
 */
package com.nk.gateway.core.custom;

public interface ActivityCommInterface {
	void execute(String msg, Object obj);
	
	Object executeForResult(String msg);
}
