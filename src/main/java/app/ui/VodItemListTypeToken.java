/*
 * Gson type token describing a List of XtreamVodItem or its subtypes, for generic deserialization.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class VodItemListTypeToken extends TypeToken<List<? extends XtreamVodItem>> {
}
