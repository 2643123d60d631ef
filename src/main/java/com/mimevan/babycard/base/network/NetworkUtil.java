/*
 * Declares a public class with no fields or methods of its own.
 */
package com.mimevan.babycard.base.network;

public class NetworkUtil {
}
