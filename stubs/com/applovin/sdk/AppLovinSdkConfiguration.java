// Stand-in for the AppLovin SDK's configuration, which nothing here reads.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
