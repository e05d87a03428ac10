package com.welvolia.inhouseads2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that plays a GIF, decoded by Glide.
 */
public class GifImageView extends ImageView
{
    public GifImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Plays the GIF read from the stream, fitted into width x height pixels. The last argument is
     * not used here.
     */
    public void setGifImageResource(InputStream stream, int width, int height, int n) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // The whole stream is read into memory. The stream is left open for the caller to close.
        while ((read = stream.read(buffer)) > 0) {
            bytes.write(buffer, 0, read);
        }
        // Glide decodes the bytes at width x height and plays the GIF in this view asynchronously.
        Glide.with(getContext()).load(bytes.toByteArray()).asGif().override(width, height).into(this);
    }
}
