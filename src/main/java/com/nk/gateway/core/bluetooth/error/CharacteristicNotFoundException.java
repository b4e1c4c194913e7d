/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package com.nk.gateway.core.bluetooth.error;

public class CharacteristicNotFoundException extends RuntimeException  {
}
