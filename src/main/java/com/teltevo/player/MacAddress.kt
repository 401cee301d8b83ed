package com.teltevo.player

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface

/**
 * The device's MAC address as upper-case hex pairs joined by colons (e.g. "0A:1B:2C:3D:4E:5F"):
 * the wired or wireless interface when the system reports one, else a stable address derived from
 * ANDROID_ID (recent Android versions hide the hardware address from apps).
 */
@SuppressLint("HardwareIds")
fun getMacAddress(context: Context): String {
    val hardware = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.name.equals("eth0", true) || it.name.equals("wlan0", true) }
            .mapNotNull { it.hardwareAddress }
            .firstOrNull { it.size == 6 && it.any { b -> b.toInt() != 0 } }
    } catch (_: Exception) {
        null
    }
    val bytes = hardware ?: run {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: context.packageName
        val h = id.hashCode().toLong() xor (id.reversed().hashCode().toLong() shl 16)
        // locally administered, unicast
        ByteArray(6) { i -> if (i == 0) 0x02 else (h shr (8 * (i - 1))).toByte() }
    }
    return bytes.joinToString(":") { "%02X".format(it) }
}
