/*
 * Room converters store ChannelType values by enum name; unknown names throw when read.
 */
package com.teltevo.player.db

import app.ui.ChannelType

class Converters {
    @androidx.room.TypeConverter
    fun fromStreamType(v: ChannelType): String = v.name

    @androidx.room.TypeConverter
    fun toStreamType(v: String): ChannelType = ChannelType.valueOf(v)
}
