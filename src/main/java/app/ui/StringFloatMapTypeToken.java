package app.ui;

import java.util.Map;

import app.reflect.TypeToken;

/**
 * Subclassing keeps the map's type arguments readable at runtime.
 */
public final class StringFloatMapTypeToken extends TypeToken<Map<String, ? extends Float>> {
}
