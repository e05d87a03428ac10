package com.welvolia.inhouseads2;

/**
 * The body of addInstalled, written by Gson.
 */
public class DataInstalled
{
    /**
     * Gson uses these names as written, case included, so OS stays upper case.
     */
    public String adsID;
    public String bundleID;
    public String OS;
}
