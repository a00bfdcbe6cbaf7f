/*
 * Lists the files in a folder on external storage and shows them in a two-column image grid, in
 * reversed listing order. If the folder is missing, cannot be listed or is empty, only the error
 * text shows. Two banner ads and one interstitial are requested in onCreate. Tapping a thumbnail
 * shows a cancellable spinner and calls showFullAd right away. 2300 ms later it dismisses the
 * spinner and opens CoffeeFinalImageResult with the file's absolute path in the "imgUri" extra.
 * The adapter is an inner class so it can reach the activity for Glide, startActivity and
 * showFullAd.
 */
package com.cydezo.photo.frames.editor.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cydezo.photo.frames.editor.app.Editor.CoffeeFinalImageResult
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.kaopiz.kprogresshud.KProgressHUD

import java.io.File
import java.util.Arrays
import java.util.Collections

class CoffeeMyWorkActivity : AppCompatActivity() {

    private lateinit var recyclerViewMyWork: RecyclerView
    private var fileNames: MutableList<String>? = null
    private lateinit var textViewErr: TextView
    private lateinit var myWorkAd1:AdView
    private lateinit var myWorkAd2:AdView

    lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_work_coffee)

        myWorkAd1 = findViewById(R.id.myWorkAd1)
        myWorkAd2 = findViewById(R.id.myWorkAd2)

        var adRequest1 = AdRequest.Builder().build()
        var adRequest2 = AdRequest.Builder().build()
        myWorkAd1.loadAd(adRequest1)
        myWorkAd2.loadAd(adRequest2)


        // Loaded here so an interstitial may already be ready by the first thumbnail tap;
        // showFullAd reuses this same instance.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId=getString(R.string.interstitial_id)
        val adRequest=AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
        recyclerViewMyWork = findViewById(R.id.recyclerViewMyWork)
        textViewErr = findViewById(R.id.txtMyworkError)

        // fileNames stays null when the folder does not exist or cannot be listed. Those cases and
        // an empty folder all end up showing the error text.
        fileNames = null
        val path = Environment.getExternalStorageDirectory().toString() + "/MugCup Photo"
        val dir = File(path)
        if (dir.exists()) {
            val files = dir.list()
            if (files != null)
                // Arrays.asList gives a fixed-size list backed by the array: the in-place reverse
                // below works because it only swaps elements, but adding or removing would throw.
                fileNames = Arrays.asList(*files)
        }
        if (fileNames != null) {
            if (!fileNames!!.isEmpty()) {
                // File.list makes no promise about order, so this only flips whatever order the
                // listing returned.
                Collections.reverse(fileNames)
                val fileAdapter = myWorkAdapter(fileNames!!)
                val gridLayoutManager = GridLayoutManager(this, 2)
                recyclerViewMyWork.layoutManager = gridLayoutManager
                recyclerViewMyWork.itemAnimator = DefaultItemAnimator()
                recyclerViewMyWork.adapter = fileAdapter
                textViewErr.visibility = View.GONE
            } else {
                textViewErr.visibility = View.VISIBLE
            }
        } else {
            textViewErr.visibility = View.VISIBLE
        }


    }

    /**
     * Shows the interstitial only if one has finished loading, and requests a fresh one in every
     * case, so a later tap can find one ready even when this call showed nothing.
     */
    fun showFullAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show()
        }
        var adRequest=AdRequest.Builder().build()

        mInterstitialAd.loadAd(adRequest)

    }

    inner class myWorkAdapter(private val imagesList: List<String>) : RecyclerView.Adapter<myWorkAdapter.MyViewHolder>() {
        /**
         * Must match the folder listed in onCreate, since items are bare file names joined to this
         * root for both the thumbnail and the extra.
         */
        internal var root = Environment.getExternalStorageDirectory().toString() + "/MugCup Photo"
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var imageView: ImageView = view.findViewById(R.id.imgViewMyWorkItem)

        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.my_work_image_item_coffee, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val itemName = imagesList[position]

            // Parsing a plain absolute path gives a URI with no scheme whose string form is that
            // same path, so Glide gets the full file path.
            val uri = Uri.parse(root + "/" + itemName)

            Log.d("MyImag", uri.toString())

            Glide.with(this@CoffeeMyWorkActivity)
                    .load(uri.toString())
                    .into(holder.imageView)
            holder.imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    var kProgressHUD = KProgressHUD(this@CoffeeMyWorkActivity)
                    kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("Please wait")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(.5f)
                            .setAutoDismiss(true)
                            .show()

                    // Runs 2300 ms after the tap on a handler for the main thread. The spinner is
                    // dismissed only if it is still showing, since the user may have cancelled it,
                    // and the result screen opens either way.
                    Handler().postDelayed({
                        if (kProgressHUD.isShowing) {
                            kProgressHUD.dismiss()
                        }

                        startActivity(Intent(this@CoffeeMyWorkActivity, CoffeeFinalImageResult::class.java)
                                .putExtra("imgUri", root + "/" + itemName)

                        )
                    }, 2300)
                    // Runs at tap time, before the delayed block above, so any loaded interstitial
                    // appears while the spinner is waiting.
                    showFullAd()
                }
            })

        }

        override fun getItemCount(): Int {
            return imagesList.size
        }
    }

}
