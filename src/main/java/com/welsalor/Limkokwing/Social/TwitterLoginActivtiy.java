package com.welsalor.Limkokwing.Social;

/**
 * Stand-in for signing in with Twitter, as FacebookLoginActivity stands in for Facebook.
 */
public class TwitterLoginActivtiy extends FacebookLoginActivity {

    @Override
    protected String provider() {
        return "Twitter";
    }
}
