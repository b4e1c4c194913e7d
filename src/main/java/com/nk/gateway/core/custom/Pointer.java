package com.nk.gateway.core.custom;

/**
 * Represents a pointer to an object.
 * @param <T> Reference to object.
 */
public final class Pointer<T> {
	/**
	 * Public and mutable so a lambda or callee can replace the value in place.
	 */
	public T value;

	public Pointer(T value) {
		this.value = value;
	}

	public Pointer(){
		this.value = null;
	}
}
