/*
 * Gson type token capturing List<Playlist> so generic lists deserialize with their element type.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ItemListTypeToken2 extends TypeToken<List<Playlist>> {
}
