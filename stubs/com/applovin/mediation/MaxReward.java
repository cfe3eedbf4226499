// Stand-in for an AppLovin MAX reward, which nothing here reads.
package com.applovin.mediation;

public class MaxReward {
}
