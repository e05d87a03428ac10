/*
 * Builds one promoted game from its JSON object. The three strings are copied with optString, so a
 * missing key gives "". Then each of the two arrays is turned, element by element and in order,
 * into CrossElementVariant objects.
 */
package com.welvolia.inhouseads2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One promoted game of the config, with its video variants and its banner variants.
 */
public class CrossElement
{
    public String bundle_id;
    public String app_name;
    public String cross_game_created_date;
    /**
     * Both lists start empty and are only appended to, so they are never null, even when the
     * config has no such array.
     */
    public ArrayList<CrossElementVariant> variants = new ArrayList<>();
    public ArrayList<CrossElementVariant> variants_banner = new ArrayList<>();

    public CrossElement(JSONObject json)
    {
        bundle_id = json.optString("bundle_id");
        app_name = json.optString("app_name");
        cross_game_created_date = json.optString("cross_game_created_date");
        ReadVariants(json.optJSONArray("variants"), variants);
        ReadVariants(json.optJSONArray("variants_banner"), variants_banner);
    }

    /**
     * A missing key gives a null array, which ends the loop at once and leaves the list empty.
     */
    private static void ReadVariants(JSONArray array, ArrayList<CrossElementVariant> list)
    {
        for(int i = 0; array != null && i < array.length(); i++)
        {
            list.add(new CrossElementVariant(array.optJSONObject(i)));
        }
    }
}
