package com.welvolia.inhouseads2;

/**
 * The body of getCountry, written by Gson.
 */
public class DataCountry
{
    /**
     * Gson uses the field name as the JSON key, so renaming the field changes the body.
     */
    public String ip_address;
}
