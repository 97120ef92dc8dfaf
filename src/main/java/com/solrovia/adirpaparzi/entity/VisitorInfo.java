package com.solrovia.adirpaparzi.entity;

import org.json.JSONObject;

/**
 * A guest of the event; the app counts guests and reads none of their fields.
 */
public class VisitorInfo {

    /**
     * The JSON is not read; each instance only stands for one guest.
     */
    public VisitorInfo(JSONObject json) {
    }
}
