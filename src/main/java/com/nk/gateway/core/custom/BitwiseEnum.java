package com.nk.gateway.core.custom;

/**
 * Simple bitwise enum framework built on {@link Flag}.
 */
@SuppressWarnings("unused")
public interface BitwiseEnum extends Flag {

	/**
	 * Matches Enum.name(), so an enum implementing this needs no extra code.
	 */
	String name();

	/**
	 * @return combination of e and this bit
	 */
	int or(BitwiseEnum e);

	int or(int i);

	boolean overlaps(int flag);
}
