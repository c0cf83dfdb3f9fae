/*
 * Declares a class with no fields or methods.
 */
package com.samsung.contacts.wrapper;

public class ITelephonyExtWrapper {
}
