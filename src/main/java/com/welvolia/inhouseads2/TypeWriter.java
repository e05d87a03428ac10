/*
 * Types a text into the view with one runnable on the main looper. Each run shows one more
 * character and reposts itself until the whole text is shown. animateText resets the index and
 * cancels any pending step, so a new text always starts from its first character.
 */
package com.welvolia.inhouseads2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text out one character at a time.
 */
public class TypeWriter extends TextView
{
    private CharSequence text = "";
    private int index = 0;
    private long characterDelay = 150;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // The pre-increment makes the first run show one character. For "Puzzle Quest", 12
            // characters, the twelfth run shows it all and stops reposting.
            setText(text.subSequence(0, ++index));
            if (index < text.length()) {
                handler.postDelayed(characterAdder, characterDelay);
            }
        }
    };

    public TypeWriter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void animateText(CharSequence txt)
    {
        text = txt;
        index = 0;
        setText("");
        // Without this, a step left over from an earlier text would keep typing alongside the new
        // one.
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, characterDelay);
    }

    public void setCharacterDelay(long millis)
    {
        // Takes effect from the next step that is posted; a step already waiting keeps its old
        // delay.
        characterDelay = millis;
    }
}
