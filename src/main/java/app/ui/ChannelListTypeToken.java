package app.ui;

import java.util.List;

/**
 * Records List<? extends Channel> as its superclass type argument; the body is empty.
 */
public final class ChannelListTypeToken extends F3.a_2<List<? extends Channel>> {
}
