/*
 * Stand-in for the Audience Network SDK (the served one fails this JVM's verifier): why a load
 * failed.
 */
package com.facebook.ads;

/**
 * This stub is empty, unlike the SDK's AdError, which carries getErrorCode() and
 * getErrorMessage().
 */
public class AdError {
}
