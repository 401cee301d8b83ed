/*
 * Gson type token for List<? extends Channel>, used to deserialize channel arrays.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ChannelListTypeTokenB extends TypeToken<List<? extends Channel>> {
}
