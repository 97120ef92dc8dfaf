/*
 * Fetches the photographer info, then tries the saved name and password whatever that fetch
 * returned. A signed-in user goes to the gallery. No saved name, a null reply or a user not signed
 * in goes to the sign-in page instead. Each way out finishes this screen so back does not return
 * to it.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.PhotographerInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.network.GetPhotographerTask;
import com.solrovia.adirpaparzi.network.GetUserInfoTask;
import com.solrovia.adirpaparzi.utils.PrefManager;

/**
 * The first screen: loads the photographer, then signs in with the saved name and password and
 * opens the gallery, or else opens the photographer's page with the sign-in form.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new GetPhotographerTask(this, new GetPhotographerTask.onGetInfoListener() {
            @Override
            public void onGetInfo(PhotographerInfo info) {
                // A null result keeps whatever photographer info the application already holds.
                if (info != null) {
                    application.setPhotographerInfo(info);
                }
                signInWithSavedUser();
            }
        }).execute();
    }

    private void signInWithSavedUser() {
        String userName = PrefManager.readPrefString(this, "UserName");
        String userPass = PrefManager.readPrefString(this, "UserPassword");
        // An empty saved name skips the request; the saved password is not looked at.
        if (userName.isEmpty()) {
            open(MainActivity.class);
            return;
        }
        new GetUserInfoTask(this, userName, userPass, false, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                if (userInfo != null && userInfo.isLogined()) {
                    application.setUserInfo(userInfo);
                    WZApplication.token = userInfo.token;
                    open(UserGalleryActivity.class);
                } else {
                    open(MainActivity.class);
                }
            }
        }).execute();
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
