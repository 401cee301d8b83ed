/*
 * Maps Gson JsonToken ordinals to case numbers so that a switch can branch on them: BEGIN_OBJECT
 * 1, BEGIN_ARRAY 2, NUMBER 3, STRING 4, and every other token 0.
 */
package app.ui;

import com.google.gson.stream.JsonToken;

public abstract class JsonTokenSwitchMap {
    public static final int[] $SwitchMap$com$google$gson$stream$JsonToken;


    static {
        int[] map = new int[JsonToken.values().length];
        // Each entry has its own try, so a constant that is missing at run time skips only that
        // entry.
        try {
            map[JsonToken.BEGIN_OBJECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[JsonToken.BEGIN_ARRAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[JsonToken.NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[JsonToken.STRING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$gson$stream$JsonToken = map;
    }
}
