package app.ui;

import java.util.List;

/**
 * Same type argument as ChannelListTypeToken, but a separate class with its own identity.
 */
public final class ChannelListTypeTokenB extends F3.a_2<List<? extends Channel>> {
}
