// Stand-in for an AppLovin MAX ad, which nothing here reads.
package com.applovin.mediation;

/**
 * An empty class here, while the SDK's MaxAd is an interface.
 */
public class MaxAd {
}
