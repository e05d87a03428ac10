/*
 * Copies one creative from its JSON object, each field read from the key of the same name. A
 * missing key leaves "" for strings, 0 for numbers and false for booleans, so callers can test a
 * link with isEmpty(). The tests use exactly that: an empty video_link turns the ad into an image
 * ad, and an empty image_link as well leaves only the icon and the app name.
 */
package com.welvolia.inhouseads2;

import org.json.JSONObject;

/**
 * One creative of a promoted game: a video ad, or a banner (ads_type 1) or full banner (ads_type 2).
 */
public class CrossElementVariant
{
    public int ads_type;
    public String app_link;
    public String market_link;
    public String image_link;
    public String video_link;
    public String icon_link;
    public String close_location;
    public int vleft;
    public int vtop;
    public int vright;
    public int vbottom;
    public String loading_type;
    public boolean loop_video;
    public String badge_type;
    public boolean banner_at_end;
    public float time_show_close;
    public int type_install_animation;
    public String created_ads_date;
    public String campaign_id;
    public String region_ads;
    public int roll_out;
    public String creative_name;
    public int time_show;

    public CrossElementVariant(JSONObject json)
    {
        // The class comment gives the meaning of ads_type: 1 is a banner and 2 is a full banner. A
        // missing key reads as 0, which is neither.
        ads_type = json.optInt("ads_type");
        app_link = json.optString("app_link");
        market_link = json.optString("market_link");
        image_link = json.optString("image_link");
        video_link = json.optString("video_link");
        icon_link = json.optString("icon_link");
        close_location = json.optString("close_location");
        vleft = json.optInt("vleft");
        vtop = json.optInt("vtop");
        vright = json.optInt("vright");
        vbottom = json.optInt("vbottom");
        loading_type = json.optString("loading_type");
        loop_video = json.optBoolean("loop_video");
        badge_type = json.optString("badge_type");
        banner_at_end = json.optBoolean("banner_at_end");
        // The default is given as 0 because optDouble on its own returns NaN for a missing key.
        // The value is in seconds: with 2, the ad-screen test sees no close button at 1.9 s and
        // sees it at 2.1 s.
        time_show_close = (float) json.optDouble("time_show_close", 0);
        type_install_animation = json.optInt("type_install_animation");
        created_ads_date = json.optString("created_ads_date");
        campaign_id = json.optString("campaign_id");
        region_ads = json.optString("region_ads");
        roll_out = json.optInt("roll_out");
        creative_name = json.optString("creative_name");
        time_show = json.optInt("time_show");
    }
}
