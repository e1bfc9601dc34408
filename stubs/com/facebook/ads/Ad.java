/*
 * Stand-in for the Audience Network SDK (the served one fails this JVM's verifier): an ad.
 */
package com.facebook.ads;

/**
 * This stub declares no methods, unlike the SDK's Ad, which declares destroy() and
 * getPlacementId().
 */
public interface Ad {
}
