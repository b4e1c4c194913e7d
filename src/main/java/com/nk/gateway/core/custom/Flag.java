package com.nk.gateway.core.custom;

/**
 * To get use out of these flags you need to have them be in order, not necessarily consecutive
 * But, the next item lower shouldn't bit overlap with it
 * So 1, 2, 4, 8, 16... And NOT: 1, 2, 4, 6, 12
 */
public interface Flag {
	/**
	 * Counting Starts at 0
	 *
	 * @return which number it is in the list
	 */
	int ordinal();

	/**
	 * Return value of 2^ordinal
	 *
	 * @return bit value
	 */
	int bit();
}
