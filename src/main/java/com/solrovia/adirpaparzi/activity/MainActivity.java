/*
 * Fills the photographer's page from the photographer info loaded at start: logo, name, labels,
 * field hints and a horizontal row of links. Signing in sends the typed name and password to the
 * server. On success the credentials are saved for the next start and the user and token are
 * stored on the application. The gallery then replaces this screen. Link buttons reach onClick and
 * are told apart by their tag.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.adapter.LinkAdapter;
import com.solrovia.adirpaparzi.entity.LinkInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.network.GetUserInfoTask;
import com.solrovia.adirpaparzi.utils.PicassoLoader;
import com.solrovia.adirpaparzi.utils.PrefManager;

/**
 * The photographer's page: logo, name, the links, the way to the about page, and the sign-in form,
 * which opens the user's gallery.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private EditText edtUserName;
    private EditText edtPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        setTextOfView(R.id.tv_user_name, WZApplication.photographerInfo.name);
        setTextOfView(R.id.tv_about, WZApplication.photographerInfo.txtPhotographerAboutTitle);
        setTextOfView(R.id.btn_login, WZApplication.photographerInfo.txtLogin);
        edtUserName = (EditText) findViewById(R.id.edt_user_name);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtUserName.setHint(WZApplication.photographerInfo.txtUserName);
        edtPassword.setHint(WZApplication.photographerInfo.txtPassword);
        RecyclerView rvLinks = (RecyclerView) findViewById(R.id.rv_links);
        // The links scroll sideways in a single row.
        rvLinks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvLinks.setAdapter(new LinkAdapter(this, WZApplication.photographerInfo.links));
    }

    /**
     * A link button opens the address of its LinkInfo tag.
     */
    @Override
    public void onClick(View v) {
        LinkInfo linkInfo = (LinkInfo) v.getTag();
        // A view without a LinkInfo tag does nothing.
        if (linkInfo != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.url)));
        }
    }

    public void onAbout(View v) {
        startActivity(new Intent(this, AboutPhotographerActivity.class));
    }

    public void onLogin(View v) {
        // Only the name is trimmed; the password is sent as typed, so spaces in it count.
        final String userName = edtUserName.getText().toString().trim();
        final String userPass = edtPassword.getText().toString();
        new GetUserInfoTask(this, userName, userPass, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo userInfo) {
                if (userInfo == null) {
                    // A null result ends here without any message.
                    return;
                }
                // An id of 0 marks a wrong name or password.
                if (userInfo.id == 0) {
                    showInformDialog(WZApplication.photographerInfo.txtWrong);
                    return;
                }
                // Saved so the splash screen can sign in with them on the next start.
                PrefManager.writePrefString(MainActivity.this, "UserName", userName);
                PrefManager.writePrefString(MainActivity.this, "UserPassword", userPass);
                application.setUserInfo(userInfo);
                WZApplication.token = userInfo.token;
                startActivity(new Intent(MainActivity.this, UserGalleryActivity.class));
                // Finishing keeps back from returning to the sign-in form.
                finish();
            }
        }).execute();
    }
}
