/*
 * Declares an empty final class with no members of its own.
 */
package com.nk.gateway.core.linkoperations.sessionimport;

public final class SessionTransferFragment$$ExternalSyntheticBackport4 {}
