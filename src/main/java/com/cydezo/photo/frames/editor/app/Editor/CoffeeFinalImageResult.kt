/*
 * Displays a finished image whose location arrives in the "imgUri" extra, loads two banner ads,
 * and lets the user share or delete that image. The same string is parsed as a Uri for display and
 * opened as a File for sharing and deleting. Sharing wraps the file in a FileProvider content URI
 * with read permission granted. Deleting removes the file and then opens CoffeeMainActivity.
 */
package com.cydezo.photo.frames.editor.app.Editor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.cydezo.photo.frames.editor.app.CoffeeMainActivity
import com.cydezo.photo.frames.editor.app.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.io.File

class CoffeeFinalImageResult : AppCompatActivity(), View.OnClickListener{
    private var imageResult: ImageView? = null
    /**
     * Read once in onCreate; shareImg, shareImgOnApp and deleteImage all build a File from it.
     */
    private var path: String? = null

    private var resultAd1: AdView? = null
    private var resultAd2: AdView? = null
    /**
     * Assigned in onCreate, so calling showToast before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.final_result_image_coffee)

        context = applicationContext

        imageResult = findViewById(R.id.imgViewResult)
        path = intent.getStringExtra("imgUri")
        // The !! throws if the layout has no imgViewResult view.
        imageResult!!.setImageURI(Uri.parse(path))

        resultAd1 = findViewById(R.id.resultAd1)
        resultAd2 = findViewById(R.id.resultAd2)

        // Each banner gets its own request, one per loadAd call.
        val adBanner1 = AdRequest.Builder().build()
        val adBanner2 = AdRequest.Builder().build()

        resultAd1!!.loadAd(adBanner1)
        resultAd2!!.loadAd(adBanner2)
    }

    override fun onClick(v: View) {
        // Clicks from any other view id are ignored.
        if (v.id == R.id.btnShare) {
            shareImg()
        } else if (v.id == R.id.btnDeleteImg) {
            deleteImage()
        }
    }

    fun shareImg() {
        try {
            Toast.makeText(this, "processing...", Toast.LENGTH_SHORT).show()

            val shareIntent = Intent()
            val imageFileToShare = File(path)
            // Throws IllegalArgumentException if the file is outside the provider's configured
            // paths; the catch below reports it as a share error.
            val photoURI = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".my.package.name.provider",
                imageFileToShare
            )
            shareIntent.action = Intent.ACTION_SEND
            // The receiving app can read the content URI only with this grant.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = "image/*"

            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
            startActivity(Intent.createChooser(shareIntent, "Share image using"))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "File share error", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Like shareImg, but limited to one target package. A null launch intent means that package is
     * not installed or has no launcher entry.
     */
    fun shareImgOnApp(appPackageName: String) {
        try {
            val launchIntent = packageManager.getLaunchIntentForPackage(appPackageName)

            if (launchIntent != null) {
                Toast.makeText(this, "processing...", Toast.LENGTH_SHORT).show()

                val shareIntent = Intent()
                val imageFileToShare = File(path)
                val photoURI = FileProvider.getUriForFile(
                    this,
                    applicationContext.packageName + ".my.package.name.provider",
                    imageFileToShare
                )
                shareIntent.action = Intent.ACTION_SEND
                // The chooser can list only activities in appPackageName.
                shareIntent.setPackage(appPackageName)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                startActivity(Intent.createChooser(shareIntent, "Image"))
            } else {
                showToast("Please install app first")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "File share error", Toast.LENGTH_SHORT).show()
        }
    }

    fun deleteImage() {
        val imgDeleteFile = File(path)
        // If the file is already gone, nothing happens and no toast is shown.
        if (imgDeleteFile.exists()) {
            if (imgDeleteFile.delete()) {
                showToast("File Deleted Successfully.")
                // This activity is not finished, so it stays on the back stack.
                val intent = Intent(this, CoffeeMainActivity::class.java)
                startActivity(intent)
            } else {
                showToast("File Delete Error")
            }
        }
    }

    fun showToast(text: String) {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }
}
