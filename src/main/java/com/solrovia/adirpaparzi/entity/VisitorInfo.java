package com.solrovia.adirpaparzi.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A guest of the event and the status of the invitation.
 */
public class VisitorInfo {
    public long id;
    public String name;
    public String phone;
    public int status;

    public VisitorInfo(JSONObject json) throws JSONException {
        id = json.getLong("id");
        name = json.getString("name");
        phone = json.optString("phone");
        status = json.optInt("status");
    }
}
