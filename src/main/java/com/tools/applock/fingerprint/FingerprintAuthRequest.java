/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.tools.applock.fingerprint;

public class FingerprintAuthRequest {


}
