/*
 * Gives the Robolectric tests one way of driving the app: activities are launched from the very
 * intents the app starts, those intents are read back from the shadow activity, and time passes
 * only when a test idles the main looper. Images enter as real JPEG files and leave through the
 * app's FileProvider. So the helpers also build a photo file, check a shared image's chooser and
 * Uri, and let MediaStore decode through the ContentResolver. Touch events with several pointers
 * are built here for the gesture tests.
 */
package com.cydezo.photo.frames.editor.app

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Starts the activity that an intent names, as the system would, and brings it on screen. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/**
 * Takes one started intent off the shadow's list, or null when none is left; each call consumes
 * what it returns.
 */
fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

/**
 * Advances the main looper's clock by millis and runs every task due by then; delayed posts only
 * fire through this.
 */
fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Glide decodes on its own threads and posts the result to the main looper: wait up to 2 s. */
fun glideLoaded(image: ImageView): Drawable? {
    // Up to 200 rounds, each sleeping 10 ms for Glide's threads and then idling 10 ms so the
    // posted result is applied; null if nothing arrived.
    for (i in 0 until 200) {
        if (image.drawable != null) break
        Thread.sleep(10)
        idle(10)
    }
    return image.drawable
}

/** The image an activity just offered in a chooser: sent through the app's FileProvider with a read grant. */
fun sentImage(activity: Activity, title: String): Intent {
    val chooser = started(activity)!!
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    assertEquals("image/*", send.type)
    // The read grant is what lets the receiving app open the content Uri.
    assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    // The Uri's authority must be the package name followed by .my.package.name.provider.
    assertEquals(activity.packageName + ".my.package.name.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    return send
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/** What the platform's getBitmap does: decode the stream that the ContentResolver opens for the Uri. */
@Implements(MediaStore.Images.Media::class)
class DecodingMediaShadow {
    companion object {
        /**
         * Static, as Robolectric requires for a shadow of a static method; it only takes effect
         * where a test's config lists this shadow.
         */
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap =
            resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }
}

/** A real JPEG photo of one colour, as the gallery would hand it over. */
fun photo(width: Int, height: Int, color: Int): Uri {
    // Always the same cache file, so each call overwrites the last photo; callers that keep one
    // copy it elsewhere.
    val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    // JPEG at quality 95, so decoded pixels come near the colour but may not match it exactly.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    return Uri.fromFile(file)
}

fun touch(view: View, action: Int, vararg points: Float): Boolean {
    val count = points.size / 2
    // Pointer ids 0, 1 and so on follow the order of the x,y pairs; a trailing odd value is
    // dropped by the division above.
    val ids = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
    val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1] } }
    // Down and event times are 0, and dispatching through the view reaches its own touch listener.
    return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
}

fun byText(root: View, text: String): View {
    val found = ArrayList<View>()
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    // first throws NoSuchElementException when no view shows the text, so a renamed label fails at
    // the lookup.
    return found.first()
}

/** FileProvider caches its roots statically, but each Robolectric test has its own external storage. */
fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
