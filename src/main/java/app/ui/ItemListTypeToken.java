/*
 * Gson type token that deserializes JSON arrays into lists of XtreamVodItem.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ItemListTypeToken extends TypeToken<List<? extends XtreamVodItem>> {
}
