package com.welvolia.inhouseads2;

/**
 * getCountry's answer, read by Gson.
 */
public class DataCountryResponse
{
    /**
     * Starts as "", which stays when the answer has no country key.
     */
    public String country = "";

    public String getDataReturn()
    {
        return country;
    }
}
