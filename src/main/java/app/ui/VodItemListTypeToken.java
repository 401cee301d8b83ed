package app.ui;

import java.util.List;

import reflect.TypeToken;

/**
 * Keeps the generic List of XtreamVodItem type available at runtime despite erasure.
 */
public final class VodItemListTypeToken extends TypeToken<List<? extends XtreamVodItem>> {
}
