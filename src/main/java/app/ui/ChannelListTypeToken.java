/*
 * Gson type token that captures List<? extends Channel> for generic deserialization.
 */
package app.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ChannelListTypeToken extends TypeToken<List<? extends Channel>> {
}
