/*
 * Gson type token for a LinkedHashMap of String keys to Integer values, keeping insertion order.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public final class IntMapTypeToken extends TypeToken<LinkedHashMap<String, Integer>> {
}
