/*
 * Gson type token that carries the List<? extends Channel> type to Gson.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ChannelListTypeTokenC extends TypeToken<List<? extends Channel>> {
}
