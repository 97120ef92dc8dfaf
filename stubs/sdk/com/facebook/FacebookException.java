package com.facebook;

/**
 * Stand-in for a Facebook sign-in error (a sign-in service, not rebuilt here).
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
