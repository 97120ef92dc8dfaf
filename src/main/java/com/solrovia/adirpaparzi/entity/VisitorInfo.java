package com.solrovia.adirpaparzi.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A guest of the event and the status of the invitation.
 */
public class VisitorInfo {

    public VisitorInfo(JSONObject json) throws JSONException {
    }
}
