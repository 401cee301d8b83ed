package com.teltevo.player.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a launcher does (the MAIN/LAUNCHER activity of the built manifest), waits for
 * the start to settle, prints the visible text of every window and saves a PNG of the screen.
 * Run with `mvn -q -Pstart test`; not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()?.activityInfo
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        launch.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        println("Launcher activity: ${info.name}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<out Activity>
        Robolectric.buildActivity(cls, launch).setup()

        // The start runs work on other threads (licence check); let it and the animations settle.
        val end = System.currentTimeMillis() + 20_000
        var quietSince = System.currentTimeMillis()
        var lastWindows = -1
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            val n = rootViews().size
            if (n != lastWindows) { lastWindows = n; quietSince = System.currentTimeMillis() }
            if (n > 1 && System.currentTimeMillis() - quietSince > 1500) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val roots = rootViews()
        roots.forEachIndexed { i, root ->
            println("── window ${i + 1} ──")
            printText(root)
        }
        val file = File(System.getProperty("start.png") ?: "target/start-screen.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { screenshot(roots).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /** The root view of every window, bottom first (WindowManagerGlobal keeps them in add order). */
    @Suppress("UNCHECKED_CAST")
    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (field.get(instance) as List<View>).filter { it.isShown }
    }

    private fun printText(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) printText(view.getChildAt(i))
    }

    /** Composes the windows in order, each copied with PixelCopy at its place on the screen. */
    private fun screenshot(roots: List<View>): Bitmap {
        val screen = roots.first()
        val out = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawColor(Color.BLACK)
        for (root in roots) {
            if (root.width == 0 || root.height == 0) continue
            val lp = root.layoutParams as? WindowManager.LayoutParams
            if (lp != null && lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            var done = false
            val window = (root.context as? Activity)?.window ?: windowOf(root)
            if (window != null) {
                PixelCopy.request(window, bmp, { done = true }, Handler(Looper.getMainLooper()))
                shadowOf(Looper.getMainLooper()).idle()
            }
            if (!done) root.draw(Canvas(bmp))
            val loc = IntArray(2).also { root.getLocationOnScreen(it) }
            val x = if (loc[0] == 0 && root.width < out.width) (out.width - root.width) / 2 else loc[0]
            val y = if (loc[1] == 0 && root.height < out.height) (out.height - root.height) / 2 else loc[1]
            canvas.drawBitmap(bmp, x.toFloat(), y.toFloat(), null)
        }
        return out
    }

    /** A dialog's window, from its decor view (PhoneWindow.DecorView keeps it in mWindow). */
    private fun windowOf(root: View): android.view.Window? = try {
        root.javaClass.getDeclaredField("mWindow").apply { isAccessible = true }.get(root) as? android.view.Window
    } catch (e: Exception) { null }
}
