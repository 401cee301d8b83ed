/*
 * Gson type token that keeps the generic type Map<String, ? extends Float> at runtime.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class StringFloatMapTypeToken extends TypeToken<Map<String, ? extends Float>> {
}
