package app.ui;

import java.util.LinkedHashMap;

/**
 * Fixes LinkedHashMap<String, Integer> in the generic superclass signature, where reflection can
 * read it.
 */
public final class IntMapTypeToken extends F3.a_2<LinkedHashMap<String, Integer>> {
}
