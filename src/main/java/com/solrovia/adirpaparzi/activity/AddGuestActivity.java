/*
 * Lets the user add a guest by name and phone. Labels and hints come from photographerInfo. On
 * save, the two values are handed to AddGuestTask, and the screen closes only when that task calls
 * back through onAddGuest; the top-left button closes it without saving.
 */
package com.solrovia.adirpaparzi.activity;

import android.os.Bundle;
import android.view.View;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.network.AddGuestTask;
import com.solrovia.adirpaparzi.view.EditableText;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

public class AddGuestActivity extends BaseActivity {
    EditableText mEdtName;
    EditableText mEdtPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quest);
        // loadResources must run first because it assigns mEdtName and mEdtPhone, which
        // onSaveGuest reads.
        loadResources();
        init();
    }

    public void loadResources() {
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtaddguest);
        mEdtName = (EditableText) findViewById(R.id.tv_name);
        mEdtPhone = (EditableText) findViewById(R.id.tv_phone);
        mEdtName.setHintText(WZApplication.photographerInfo.TxtDefaultName);
        mEdtPhone.setHintText(WZApplication.photographerInfo.TxtDefaultPhone);
        setTextOfView(R.id.tv_save, WZApplication.photographerInfo.txtSave);
    }

    public void init() {

    }


    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    public void onSaveGuest(View v) {
        String mName = mEdtName.getText();
        String mPhone = mEdtPhone.getText();

        // The raw field text is passed straight to the task, and the activity stays open until
        // onAddGuest fires.
        AddGuestTask addGuestTask = new AddGuestTask(AddGuestActivity.this, mName, mPhone, true, new AddGuestTask.OnAddGuestListner() {
            @Override
            public void onAddGuest() {
                AddGuestActivity.this.finish();
            }
        });
        addGuestTask.execute();
    }


}
