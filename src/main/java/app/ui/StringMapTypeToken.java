package app.ui;

import java.util.Map;

/**
 * Records Map<String, ? extends String> as its superclass type argument, kept at runtime.
 */
public final class StringMapTypeToken extends F3.a_2<Map<String, ? extends String>> {
}
