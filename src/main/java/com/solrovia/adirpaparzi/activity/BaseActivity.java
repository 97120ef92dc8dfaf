package com.solrovia.adirpaparzi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.dialog.LoadingDialog;
import com.solrovia.adirpaparzi.utils.ResolutionSet;
import com.solrovia.adirpaparzi.view.SlideMenu;

import ie.imobile.extremepush.PushConnector;

/**
 * Base of every screen: the top bar's default actions (the left button opens the side menu), the
 * progress and message dialogs, and layouts scaled to the screen.
 */
public class BaseActivity extends Activity {

    public WZApplication application;
    public SlideMenu mSlideFrag;
    private LoadingDialog progressDialog;

    /**
     * Subclasses call super.onCreate before their own setContentView, so the application, screen
     * scaling and side menu are ready before any layout is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (WZApplication) getApplication();
        // Runs before any subclass layout is set, since setContentView scales through
        // ResolutionSet._instance.
        ResolutionSet.setResolution(this);
        mSlideFrag = new SlideMenu(this);
    }

    /**
     * Sets the layout scaled to the screen.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    /**
     * Passing false keeps the layout at its own sizes, as the crop screen does.
     */
    public void setContentView(int layoutResID, boolean scaleToScreen) {
        super.setContentView(layoutResID);
        if (scaleToScreen) {
            // Must follow super.setContentView, because it walks the children of the content root,
            // which exist only once the layout is inflated.
            ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * The id must be in the current layout and be a TextView, or the cast or the call throws.
     */
    public void setTextOfView(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    public void setVisibleView(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space.
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the app again from its first screen, for a screen that needs a signed-in user.
     */
    public void startOver() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK drops every screen of the current task, so Back cannot return to a screen
        // that needed the user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * May be called from any thread; one dialog is made on first use and reused after that.
     */
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(BaseActivity.this);
                }
                progressDialog.show();
            }
        });
    }

    /**
     * May be called from any thread.
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before the first show there is no dialog, and hiding does nothing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showInformDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void xTremePushTag(String tag, String value) {
        PushConnector.addTag(tag, value);
    }

    /**
     * A tap on the left button opens or closes the side menu; a call without a view does not.
     */
    public void onTopLeftClick(View v) {
        if (v != null) {
            mSlideFrag.toggle();
        }
    }

    /**
     * Does nothing unless a screen overrides it.
     */
    public void onTopRightClick(View v) {
    }
}
