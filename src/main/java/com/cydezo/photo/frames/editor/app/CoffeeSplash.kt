/*
 * Shows the splash layout, then after SPLASH_DELAY (2000 ms) runs mRunnable to open
 * CoffeeMainActivity and finish itself. onDestroy removes the pending runnable, so leaving the
 * splash early does not launch the main screen afterwards.
 */
package com.cydezo.photo.frames.editor.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest

class CoffeeSplash : AppCompatActivity() {

    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 2000

    internal val mRunnable: Runnable = Runnable {
        // Skips navigation if the activity is already finishing when the delay ends, so the main
        // screen is not started over a closing splash.
        if (!isFinishing) {

            val intent = Intent(applicationContext, CoffeeMainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_coffee)

        AdRequest.Builder().build()


        //Initialize the Handler
        mDelayHandler = Handler()
        //Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    public override fun onDestroy() {
        if (mDelayHandler != null) {
            mDelayHandler!!.removeCallbacks(mRunnable)
        }
        super.onDestroy()
    }

    override fun onPause() {

        super.onPause()
    }

}
