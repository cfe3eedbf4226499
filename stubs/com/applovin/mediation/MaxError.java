// Stand-in for an AppLovin MAX error; the stand-in ads never fail.
package com.applovin.mediation;

/**
 * No methods here, while the SDK's MaxError exposes a code and message.
 */
public interface MaxError {
}
