package com.cydezo.photo.frames.editor.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the activity that an intent names, as the system would, and brings it on screen. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()
