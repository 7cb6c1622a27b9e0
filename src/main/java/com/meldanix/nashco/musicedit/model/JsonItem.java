/*
 * Parses a JSON string into three fields: "key" goes to primaryKey, "key2" to secondaryKey and
 * "type" to type. The other keys are read and their values discarded.
 */
package com.meldanix.nashco.musicedit.model;

import org.json.JSONObject;

public class JsonItem {
    public String primaryKey;
    public String secondaryKey;
    public int type;

    public JsonItem parse(String jsonObject) {
        try {
            JSONObject json = new JSONObject(jsonObject);
            // The opt methods return an empty string or 0 for absent keys instead of throwing.
            this.primaryKey = json.optString("key");
            this.secondaryKey = json.optString("key2");
            json.optString("key3");
            this.type = json.optInt("type");
            json.optInt("type2");
            json.optString("id");
            json.optString("nid");
            json.optString("name");
            json.optDouble("weight");
            json.optInt("priority");
            json.optString("logo");
        } catch (Exception e) {
            // Only malformed JSON reaches this point, because the constructor throws before any
            // field is set. The fields keep their earlier values, and the method returns null.
            return null;
        }
        return this;
    }
}
