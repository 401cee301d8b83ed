package app.ui;

import java.util.List;

/**
 * Records List<? extends XtreamVodItem> as its superclass type argument, readable through
 * reflection.
 */
public final class ItemListTypeToken extends F3.a_2<List<? extends XtreamVodItem>> {
}
