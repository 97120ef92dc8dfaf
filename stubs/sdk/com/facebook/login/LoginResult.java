package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the result of a Facebook sign-in (a sign-in service, not rebuilt here).
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * The permissions the user declined in this sign-in: none, as this stand-in grants all that
     * are asked for.
     */
    public Set<String> getRecentlyDeniedPermissions() {
        return Collections.emptySet();
    }
}
