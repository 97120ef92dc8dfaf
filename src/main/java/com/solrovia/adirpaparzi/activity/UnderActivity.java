package com.solrovia.adirpaparzi.activity;

/**
 * Never shown: its declared parent, the start, is the screen that a notification's detail opens
 * over, so Back from the detail goes into the app.
 */
public class UnderActivity extends BaseActivity {
}
