package com.welvolia.inhouseads2;

import android.content.Context;

import java.io.File;

/**
 * The ad cache: files under getFilesDir()/AmaCP/, named after the link they were downloaded from.
 */
public class FileUtilities
{
    /**
     * Slashes on both sides, because paths are joined by plain concatenation.
     */
    public static final String CACHE_FOLDER = "/AmaCP/";

    public static void MakeSureDirectoryExists(Context context)
    {
        new File(context.getFilesDir().getPath() + CACHE_FOLDER).mkdirs();
    }

    // The link's file name: the last part of its path, without query or fragment.
    public static String GetFileNameFromURL(String url)
    {
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String GetVideoCacheFile(String url)
    {
        return GetFileNameFromURL(url);
    }

    public static String GetFullLocalPathLink(Context context, String filename)
    {
        return context.getFilesDir().getPath() + CACHE_FOLDER + filename;
    }

    public static boolean CheckFileExist(Context context, String filename)
    {
        // A directory with that name counts as not cached.
        return new File(GetFullLocalPathLink(context, filename)).isFile();
    }
}
