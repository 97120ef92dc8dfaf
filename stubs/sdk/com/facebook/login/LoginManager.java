package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook login manager (a sign-in service, not rebuilt here): a login answers
 * at once with a token that holds the permissions asked for, so the app's own code after the
 * login runs.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored here; the Facebook SDK opens its login screen from it.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions, callback);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public static void logIn(Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        Set<String> granted = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        AccessToken token = new AccessToken("fb-" + Integer.toHexString(granted.hashCode()), granted);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
