package app.ui;

import java.util.List;

import reflect.TypeToken;

/**
 * Keeps the generic List of Playlist type available at runtime despite erasure.
 */
public final class ItemListTypeToken2 extends TypeToken<List<Playlist>> {
}
