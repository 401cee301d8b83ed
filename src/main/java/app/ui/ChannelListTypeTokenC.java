package app.ui;

import java.util.List;

/**
 * Same type argument as ChannelListTypeToken and ChannelListTypeTokenB, but still a distinct
 * class.
 */
public final class ChannelListTypeTokenC extends F3.a_2<List<? extends Channel>> {
}
