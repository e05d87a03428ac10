/*
 * Holds one ad event for posting. Every field is a String, and Gson writes each one under its own
 * name, leaving out any field still null. The event test reads event_params_received_game as the
 * promoted game and event_params_given_game as the game showing the ad.
 */
package com.welvolia.inhouseads2;

/**
 * The body of initEvent: one ad event, written by Gson.
 */
public class DataRequestEvent
{
    public String event_name;
    public String event_timestamp;
    public String event_previous_timestamp;
    public String event_params_received_game;
    public String cross_game_created_date;
    public String event_params_given_game;
    public String event_params_created_ads_date;
    public String event_params_asset;
    public String event_params_rollout;
    public String event_params_preview;
    public String event_params_creative_name;
    public String event_params_progress_time;
    public String event_params_progress_percent;
    public String event_params_original_url;
    public String campaign_id;
    public String device_category;
    public String device_mobile_brand_name;
    public String device_mobile_model_name;
    /**
     * The event test shows the init string's last part "Android 14" split in two: "Android" here
     * and "14" in the version field below.
     */
    public String device_operating_system;
    public String device_operating_system_version;
    public String device_advertising_id;
    public String device_language;
    public String ip_address;
    public String app_info_version;
    public String platform;
    public String user_id;
    public String geo_country;
}
