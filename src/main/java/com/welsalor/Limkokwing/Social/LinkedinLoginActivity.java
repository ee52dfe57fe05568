package com.welsalor.Limkokwing.Social;

/**
 * Stand-in for signing in with LinkedIn, as FacebookLoginActivity stands in for Facebook.
 */
public class LinkedinLoginActivity extends FacebookLoginActivity {

    @Override
    protected String provider() {
        return "LinkedIn";
    }
}
