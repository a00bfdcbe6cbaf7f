/*
 * Robolectric tests for the launcher splash and the main screen. They cover the timed hand-off
 * from splash to main, the photo pick with CutOut's request code, the share, rate and more store
 * intents, the My Works spinner and the exit dialog. Each case launches a fresh activity and
 * inspects what it started through its shadow, letting time pass only with idle.
 */
package com.cydezo.photo.frames.editor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashAndMainTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Launches whatever activity the manifest marks as launcher; assigning it to CoffeeSplash
     * fails the test if that is some other class.
     */
    private fun splash(): CoffeeSplash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    private fun main(): CoffeeMainActivity = launch(Intent(app, CoffeeMainActivity::class.java))

    /**
     * Clicks one button on a freshly launched main screen and returns the intent the click
     * started, failing if none was.
     */
    private fun clicked(button: Int): Intent = main().let { it.findViewById<View>(button).performClick(); started(it)!! }

    /** The README's start: the launcher activity opens the main screen after 2000 ms. */
    @Test
    fun startEndsOnMainScreen() {
        // At 1500 ms nothing has started; 500 ms later, at 2000 ms, the splash has started the
        // main screen and is finishing.
        val splash = splash()
        idle(1500)
        assertNull(started(splash))
        idle(500)
        assertTrue(splash.isFinishing)
        // Launches the very intent the splash started, so the main screen is reached as in the
        // real flow.
        val main: CoffeeMainActivity = launch(started(splash)!!)
        assertTrue(main.findViewById<View>(R.id.gallery).isShown)
    }

    @Test
    fun finishingSplashOpensNothing() {
        val splash = splash()
        // Finishing before the delay runs out must stop the delayed start.
        splash.finish()
        idle(2000)
        assertNull(started(splash))
    }

    /** Both buttons ask for a photo; a pick opens the frame chooser, a cancel nothing. */
    @Test
    fun pickPhotoOpensFrameChooser() {
        val main = main()
        var pick: Intent? = null
        // Both gallery and work ask for content with request code 368, CutOut's
        // CUTOUT_ACTIVITY_REQUEST_CODE; the last request is kept to answer below.
        for (button in listOf(R.id.gallery, R.id.work)) {
            main.findViewById<View>(button).performClick()
            val request = shadowOf(main).nextStartedActivityForResult
            assertEquals(368, request.requestCode)
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            pick = request.intent
        }
        // Drops the intents the clicks started, so started only sees what the results cause.
        shadowOf(main).clearNextStartedActivities()
        // A cancelled pick starts nothing.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertNull(started(main))

        val photo = Uri.parse("file:///sdcard/photo.jpg")
        // An OK result stores the picked Uri in tempUri and opens the frame chooser.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        assertEquals(photo, CoffeeGlobalFunction.tempUri)
        assertEquals(CoffeeSelect_Background_Frame_Activity::class.java.name, started(main)!!.component!!.className)
    }

    @Test
    fun shareAppOffersStoreLink() {
        // Share wraps a plain-text send in a chooser titled Choose One, with this package's store
        // link in the text and the app name as subject.
        val chooser = clicked(R.id.share)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Choose One", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("market://details?id=" + app.packageName))
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun rateOpensStorePage() {
        val view = clicked(R.id.rate)
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Rate opens the web store page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.packageName, view.dataString)
    }

    @Test
    fun moreOpensDeveloperPage() {
        val view = clicked(R.id.more)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://play.google.com/store/apps/developer?id=app.editor", view.dataString)
    }

    /** My Works opens after the spinner, unless the spinner was cancelled. */
    @Test
    fun myWorksOpensAfterSpinnerUnlessCancelled() {
        val main = main()
        main.findViewById<View>(R.id.recent).performClick()
        // Cancelling the spinner before its delay ends keeps My Works from opening, even once 2300
        // ms have passed.
        latestDialog()!!.cancel()
        idle(2300)
        assertNull(started(main))

        main.findViewById<View>(R.id.recent).performClick()
        val spinner = latestDialog()!!
        assertTrue(spinner.isShowing)
        idle(2300)
        assertFalse(spinner.isShowing)
        assertEquals(CoffeeMyWorkActivity::class.java.name, started(main)!!.component!!.className)
    }

    /** Back asks first; No keeps the app, Yes closes it. */
    @Test
    fun backAsksBeforeExit() {
        val main = main()
        main.onBackPressed()
        // Back shows the custom exit dialog; No closes it and the activity stays open.
        val no = latestDialog()!!
        assertTrue(no is CoffeeCustomExitDialogClass)
        no.findViewById<Button>(R.id.btn_no).performClick()
        assertFalse(no.isShowing)
        assertFalse(main.isFinishing)

        main.onBackPressed()
        // A second Back and Yes finish the main activity.
        latestDialog()!!.findViewById<Button>(R.id.btn_yes).performClick()
        assertTrue(main.isFinishing)
    }
}
