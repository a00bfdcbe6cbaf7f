/*
 * Drives the home screen. It binds six image buttons, loads a banner ad and an interstitial ad,
 * and routes taps to the CutOut picker, sharing, rating, the developer store page or the
 * saved-works screen. A picked image returns through onActivityResult, which stores the Uri in the
 * shared CoffeeGlobalFunction.tempUri before opening the background/frame selection screen. The
 * interstitial is first loaded in onCreate and requested again after every showFullAd call.
 */
package com.cydezo.photo.frames.editor.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import com.github.gabrielbb.cutout.CutOut
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.kaopiz.kprogresshud.KProgressHUD

class CoffeeMainActivity : AppCompatActivity() {

  /**
   * Shown only through showFullAd, which also requests the next ad.
   */
  lateinit var mInterstitialAd: InterstitialAd

  private var resultAd1: AdView? = null

  lateinit var gallery: ImageView
  internal var work: ImageView? = null
  lateinit var share: ImageView
  internal var recent: ImageView? = null
  lateinit var rate: ImageView
  lateinit var more: ImageView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main_coffee)


    resultAd1 = findViewById(R.id.resultAd1)

    gallery = findViewById(R.id.gallery)
    work = findViewById(R.id.work)
    share = findViewById(R.id.share)
    rate = findViewById(R.id.rate)
    recent = findViewById(R.id.recent)
    more = findViewById(R.id.more)

    mInterstitialAd = InterstitialAd(this)
    mInterstitialAd.adUnitId = getString(R.string.interstitial_id)
    val adRequestInterstitial = AdRequest.Builder().build()
    mInterstitialAd.loadAd(adRequestInterstitial)



    // The gallery and work buttons start the same CutOut flow with its intro screen, and the
    // result arrives in onActivityResult.
    gallery.setOnClickListener { CutOut.activity().intro().start(this@CoffeeMainActivity) }

    work!!.setOnClickListener { CutOut.activity().intro().start(this@CoffeeMainActivity) }
    share.setOnClickListener { Share() }
    recent!!.setOnClickListener{ myWorks() }
    rate.setOnClickListener { rateUs() }
    more.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + "app.editor"))) }


    val adRequest1 = AdRequest.Builder().build()
    resultAd1!!.loadAd(adRequest1)

  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only the CutOut request code with RESULT_OK is handled; cancellations and other request
    // codes do nothing.
    if (requestCode == CutOut.CUTOUT_ACTIVITY_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        try {

          // The Uri is passed on through the shared static field, not as an Intent extra.
          CoffeeGlobalFunction.tempUri = CutOut.getUri(data)
          Log.d("image", "imagess" + CoffeeGlobalFunction.tempUri)
          startActivity(Intent(this@CoffeeMainActivity, CoffeeSelect_Background_Frame_Activity::class.java))
        } catch (e: Exception) {

        }

      }
    }
  }

  fun rateUs() {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
  }

  fun myWorks() {
    showFullAd()
    // Shows an indeterminate spinner as a fixed 2.3-second wait before the works screen opens.
    val progress = KProgressHUD(this@CoffeeMainActivity)
    progress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        .setLabel("Please wait")
        .setCancellable(true)
        .setAnimationSpeed(2)
        .setDimAmount(0.5f)
        .setAutoDismiss(true)
        .show()
    Handler().postDelayed({
      // If the user cancels the spinner during the delay, isShowing is false and the works screen
      // is not opened.
      if (progress.isShowing) {
        progress.dismiss()
        startActivity(Intent(this@CoffeeMainActivity, CoffeeMyWorkActivity::class.java))
      }
    }, 2300)
  }

  fun Share() {
    try {
      val sharingIntent = Intent(Intent.ACTION_SEND)
      sharingIntent.type = "text/plain"
      // The link uses the market: scheme and this app's own package name.
      val shareBodyText = "\nTry This Application\n\nmarket://details?id=$packageName\n\n"
      sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))

      sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
      // Any exception while building or starting the chooser is caught and reported with a toast.
      startActivity(Intent.createChooser(sharingIntent, "Choose One"))
    } catch (e: Exception) {
      Toast.makeText(applicationContext, "Sorry, Something Went Wrong", Toast.LENGTH_SHORT).show()
    }

  }

  fun showFullAd() {
    // An ad that has not finished loading is skipped for this call.
    if (mInterstitialAd.isLoaded) {
      mInterstitialAd.show()
    }

    // A new ad is requested on every call, whether or not one was just shown.
    val adRequestInterstitial = AdRequest.Builder().build()
    mInterstitialAd.loadAd(adRequestInterstitial)


  }

  override fun onBackPressed() {
    // super.onBackPressed is not called, so pressing back alone does not finish this activity.
    CoffeeCustomExitDialogClass(this@CoffeeMainActivity).show()
  }
}
