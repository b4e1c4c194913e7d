/*
 * Declares an empty public class with no fields or methods.
 */
package com.nk.gateway;

public class DataBindingTriggerClass {
}
