/*
 * Parses the whole config. The scalar settings come first, then caps is turned into seconds, then
 * each entry of cross_items becomes a CrossElement in order. isInitial is set last, so it is only
 * true on an object whose constructor has run to its end.
 */
package com.welvolia.inhouseads2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The config: the JSON keys are the field names. A missing key gives "", 0, false or an empty list.
 */
public class InHouseCrossData
{
    public String type;
    public int index_update;
    public int roll_out;
    public String region;
    public String check_ip_link;
    public String server_link;
    public String caps_type;
    // In seconds, whatever caps_type says.
    public float caps;
    public float time_delay_show;
    public float time_wait_ads;
    public float time_wait_video;
    public ArrayList<CrossElement> cross_items = new ArrayList<>();

    public boolean isInitial = false;

    public InHouseCrossData(JSONObject json)
    {
        type = json.optString("type");
        index_update = json.optInt("index_update");
        roll_out = json.optInt("roll_out");
        region = json.optString("region");
        check_ip_link = json.optString("check_ip_link");
        server_link = json.optString("server_link");
        caps_type = json.optString("caps_type");
        // The default 0 means a config without caps sets no cap at all.
        caps = (float) json.optDouble("caps", 0);
        // The match ignores case. For example, caps 1 with caps_type "hours" becomes 3600 seconds,
        // which the hour-cap test relies on. Any other caps_type leaves the number as read.
        if(caps_type.toLowerCase().equals("hours"))
        {
            caps = caps * 3600;
        }
        time_delay_show = (float) json.optDouble("time_delay_show", 0);
        time_wait_ads = (float) json.optDouble("time_wait_ads", 0);
        time_wait_video = (float) json.optDouble("time_wait_video", 0);

        JSONArray items = json.optJSONArray("cross_items");
        // A missing cross_items key gives null, which stops the loop before its first pass and
        // leaves the list empty.
        for(int i = 0; items != null && i < items.length(); i++)
        {
            cross_items.add(new CrossElement(items.optJSONObject(i)));
        }

        isInitial = true;
    }
}
