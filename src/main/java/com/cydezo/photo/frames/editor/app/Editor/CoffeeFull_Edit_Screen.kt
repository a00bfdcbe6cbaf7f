/*
 * An editing screen that decodes a photo from CoffeeGlobalFunction.tempUri, shows it over a fixed
 * background image and lets the user change its opacity with a seek bar. It also adds styled text
 * labels through a dialog and drags them inside the root RelativeLayout. The saved JPEG is a
 * bitmap drawn from that root layout. Touching a label stores it in selectedText and shows the
 * delete button, and deleteText later removes that stored view. Saving always opens
 * CoffeeFinalImageResult, and sharing saves first, so sharing also starts the result screen before
 * the chooser. takePicture needs the root layout to be laid out already.
 */
package com.cydezo.photo.frames.editor.app.Editor

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import com.cydezo.photo.frames.editor.app.CoffeeConstants
import com.cydezo.photo.frames.editor.app.CoffeeGlobalFunction
import com.cydezo.photo.frames.editor.app.CoffeeTouchClass
import com.cydezo.photo.frames.editor.app.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.rtugeek.android.colorseekbar.ColorSeekBar

import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * The activity is the listener for the opacity seek bar and for touches on every added text label,
 * so both callbacks are implemented here rather than in separate objects.
 */
class CoffeeFull_Edit_Screen : AppCompatActivity(), SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    

    private lateinit var toolbar: Toolbar
    private var rBitmap: Bitmap? = null
    /**
     * Photo decoded in onCreate and handed to loadImg.
     */
    private var mBitmap: Bitmap? = null
    private var imgViewMain: ImageView? = null
    private var im_move_zoom_rotate: ImageView? = null
    private lateinit var adView: AdView
    private lateinit var btnDelete: Button
    private var imagebg: ImageView? = null
    lateinit var imageIntent: Intent
    private var seekBarLayout: FrameLayout? = null
    private var sbOpacity: SeekBar? = null
    private var scrollViewMenu: ScrollView? = null
    private var txtHeading: TextView? = null
    /**
     * Root layout that receives the added labels and is drawn by takePicture, so anything placed
     * here ends up in the saved image.
     */
    private var _parentLO: RelativeLayout? = null
    /**
     * Distance between the raw touch point and the view's margins, captured on ACTION_DOWN; e.g.
     * rawX 300 with leftMargin 120 gives 180, so a move to rawX 350 sets leftMargin to 170 and the
     * grab point stays under the finger.
     */
    private var _xDelta: Int = 0
    private var _yDelta: Int = 0
    /**
     * Last label touched; deleteText removes this view and then clears it.
     */
    private var selectedText: View? = null
    private var parms: RelativeLayout.LayoutParams? = null
    /**
     * Font resource names from fonts_array, shared by the spinner adapter and its rows.
     */
    private var FontsList: Array<String>? = null
    private val mode = NONE
    private val oldDist = 1f


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flags come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_editor_screen_coffee)
        sbOpacity = findViewById(R.id.SBopacity)
        _parentLO = findViewById(R.id.editor_root)
        txtHeading = findViewById(R.id.txtHeading)
        seekBarLayout = findViewById(R.id.seekbarLayout)
        scrollViewMenu = findViewById(R.id.scrollViewMenu)
        btnDelete = findViewById(R.id.btnDelete)
        imgViewMain = findViewById(R.id.img)

        // Progress changes from the opacity bar arrive in this activity's onProgressChanged.
        sbOpacity!!.setOnSeekBarChangeListener(this)
        FontsList = resources.getStringArray(R.array.fonts_array)
        imagebg = findViewById(R.id.img_bg)
        imagebg!!.setImageResource(CoffeeConstants.Img_Res)
        // Decoding happens synchronously on the main thread; a URI that cannot be opened makes
        // this call throw, and nothing in onCreate catches it.
        mBitmap = MediaStore.Images.Media.getBitmap(contentResolver, CoffeeGlobalFunction.tempUri)
        loadImg(mBitmap)
        // The main photo gets its touch handling from CoffeeTouchClass, while added labels use
        // this activity's onTouch.
        imgViewMain!!.setOnTouchListener(CoffeeTouchClass(this, imgViewMain!!))
        init()
        adView = findViewById<AdView>(R.id.adView)
        var adRequest = AdRequest.Builder().build();
        adView.loadAd(adRequest)
        // Stops parent views such as the scroll container from taking over drags on the bar;
        // returning false still lets the seek bar handle the event itself.
        sbOpacity!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                v.parent.requestDisallowInterceptTouchEvent(true)
                return false
            }
        })

        findViewById<Button>(R.id.btnSaveImg).setOnClickListener {
            // saveImage returns an empty string when writing fails, so only the path's emptiness
            // decides which toast appears.
            if (saveImage(takePicture()).isNotEmpty())
                Toast.makeText(this,"File Successfully Saved...",Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(this,"File save error",Toast.LENGTH_SHORT).show()
        }
        findViewById<Button>(R.id.btnShareImg).setOnClickListener { shareImg() }
    }

    private fun init() {
        im_move_zoom_rotate = ImageView(this)
    }

    fun hideItems() {
        sbOpacity!!.visibility = View.GONE
    }

    
    /**
     * Toggles the opacity panel and then moves the bar to the photo's current alpha, e.g. alpha
     * 0.5 gives progress 50.
     */
    fun opacityClick(view: View) {
        // The bar is hidden first and shown again below only when the panel was hidden, so a
        // second click closes it.
        hideItems()
        if (seekBarLayout!!.visibility == View.GONE) {
            sbOpacity!!.visibility = View.VISIBLE
            seekBarLayout!!.visibility = View.VISIBLE
            txtHeading!!.text = "OPACITY"
        } else {
            sbOpacity!!.visibility = View.GONE
            seekBarLayout!!.visibility = View.GONE
            txtHeading!!.text = " "
        }

        // The two-argument setProgress exists from API 24 and disables animation; either call
        // fires onProgressChanged, which writes progress/100 back as the alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sbOpacity!!.setProgress((imgViewMain!!.alpha * 100).toInt(), false)

        } else {
            sbOpacity!!.setProgress((imgViewMain!!.alpha * 100).toInt())
        }
    }

    /**
     * The bitmap must be non-null, because the width access asserts it.
     */
    fun loadImg(bitmap: Bitmap?) {
        val circleBitmap = Bitmap.createBitmap(bitmap!!.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.shader = shader
        paint.isAntiAlias = true

        val c = Canvas(circleBitmap)
        // The circle is centred in the bitmap with a radius of half its width; for 400x600 that is
        // centre (200, 300) and radius 200.
        c.drawCircle((bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat(), bitmap.width.toFloat() / 2, paint)
        Bitmap.createScaledBitmap(circleBitmap, 170, 350, false);
        // The view is given the bitmap exactly as passed in.
        imgViewMain!!.setImageBitmap(bitmap)
        Log.e("image", "Bitmaps" + bitmap);
    }

    


    /**
     * Opens a dialog whose preview TextView is restyled live by the text field, size bar, colour
     * slider and font spinner; OK copies the preview's look into a new label on the root layout.
     */
    fun addTextClick(view: View) {
        val inflater = LayoutInflater.from(this)
        val subView = inflater.inflate(R.layout.mtext_layout_coffee, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(subView)
        val btnText = subView.findViewById<Button>(R.id.btnText)
        val btnSize = subView.findViewById<Button>(R.id.btnSize)
        val btnColor = subView.findViewById<Button>(R.id.btnColor)
        val btnFont = subView.findViewById<Button>(R.id.btnFont)
        val barTextSize = subView.findViewById<SeekBar>(R.id.seekBarTextSize)
        val txtAdded = subView.findViewById<TextView>(R.id.tvAddText)
        val etAddText = subView.findViewById<EditText>(R.id.etAddText)
        val colorSlider = subView.findViewById<ColorSeekBar>(R.id.colorSlider)
        val spinner = subView.findViewById<Spinner>(R.id.spinnerFont)
        spinner.adapter = MyAdapter(this, R.layout.mspinner_layout_coffee, FontsList!!)
        val sizeBarLayout = subView.findViewById<LinearLayout>(R.id.sizeBarLayout)

        // The dialog can't be dismissed by back or an outside tap, so it closes only through its
        // OK or Cancel button.
        builder.setCancelable(false)
        val alertDialog = builder.create()

        // Add Text Options
        val btnOpcOK = subView.findViewById<Button>(R.id.btnOpcOK)
        val btnOpcCancel = subView.findViewById<Button>(R.id.btnOpcCancel)
        btnOpcCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                alertDialog.dismiss()
            }
        })

        btnOpcOK.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A label added without layout params gets the RelativeLayout's default params
                // from addView, which is what onTouch later casts to.
                val mText = TextView(applicationContext)
                mText.text = txtAdded.text
                mText.setTextColor(txtAdded.currentTextColor)
                // textSize is reported in pixels, so setting it back with COMPLEX_UNIT_PX keeps
                // the same size.
                mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtAdded.textSize)
                mText.typeface = txtAdded.typeface
                // The activity's onTouch becomes the listener, which makes the new label draggable
                // and deletable.
                mText.setOnTouchListener(this@CoffeeFull_Edit_Screen)
                _parentLO!!.addView(mText)
                alertDialog.dismiss()

            }
        })

        // seekbar change event processing
        barTextSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                // Progress is used directly as a pixel size, so progress 40 gives 40 px text.
                txtAdded.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress.toFloat());
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // edit text change event processing
        etAddText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                txtAdded.setText(s.toString())

            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
        })

        // color slider change methods event processing
        colorSlider.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
            override fun onColorChangeListener(colorBarValue: Int, alphaBarValue: Int, color: Int) {
                txtAdded.setTextColor(color)
            }
        })

        // The four tab buttons each show exactly one editor (text field, size bar, colour slider
        // or font spinner) and hide the other three.
        btnText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                colorSlider.visibility = View.GONE;
                etAddText.visibility = View.VISIBLE;
                sizeBarLayout.visibility = View.GONE;
                spinner.visibility = View.GONE;
            }
        })

        btnSize.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                colorSlider.visibility = View.GONE;
                etAddText.visibility = View.GONE;
                spinner.visibility = View.GONE;
                sizeBarLayout.visibility = View.VISIBLE;
            }
        })

        btnColor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                etAddText.visibility = View.GONE;
                spinner.visibility = View.GONE;
                sizeBarLayout.visibility = View.GONE;
                colorSlider.visibility = View.VISIBLE;
            }
        })

        btnFont.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                colorSlider.visibility = View.GONE;
                etAddText.visibility = View.GONE;
                sizeBarLayout.visibility = View.GONE;
                spinner.visibility = View.VISIBLE;
            }
        })

        // Spinner event processing

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {


                val fontName = spinner.selectedItem.toString()
                // Font names in fonts_array have to match resource names under the font resource
                // type for this lookup to find them.
                val fontId = resources.getIdentifier(fontName, "font", packageName)
                // Resources.getFont requires API 26, so older devices load the font through
                // ResourcesCompat.
                val typeface: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    resources.getFont(fontId);
                } else {
                    ResourcesCompat.getFont(applicationContext, fontId)

                }

                txtAdded.typeface = typeface;
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        alertDialog.show()
    }



/**
 * Inner class so that it can reach the activity's FontsList, layoutInflater and resources; the
 * closed spinner and the dropdown both use getCustomView.
 */
inner class MyAdapter(context: Context, textViewResourceId: Int, objects: Array<String>) :
    ArrayAdapter<String>(context, textViewResourceId, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        val mInflater = layoutInflater
        // A new row is inflated on every call, and convertView is not reused.
        val mySpinner = mInflater.inflate(R.layout.mspinner_layout_coffee, parent, false)
        val main_text = mySpinner.findViewById<TextView>(R.id.tv_spinnervalue)
        // Text and font come from the activity's FontsList, which is the same array given to the
        // adapter in addTextClick.
        main_text.text = FontsList!![position]
        val fontId = resources.getIdentifier(FontsList!![position], "font", packageName)
        val typeface: Typeface? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resources.getFont(fontId);
        } else {
            ResourcesCompat.getFont(context, fontId)

        }

        main_text.typeface = typeface

        // Row 0 is set to 23 sp black text, while the other rows keep the layout's styling.
        if (position == 0) {//Special styling for the first row
            main_text.textSize = 23f
            main_text.setTextColor(Color.BLACK)
        }
        return mySpinner
    }
}

override fun onStartTrackingTouch(seekBar: SeekBar) {

}

override fun onStopTrackingTouch(seekBar: SeekBar) {

}

override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    // Only the opacity bar is handled, and its progress is divided by 100, so 40 gives alpha 0.4.
    if (seekBar.id == R.id.SBopacity) {
        val alpha = progress.toFloat() / 100
        imgViewMain!!.alpha = alpha
    }
}

private var newRot: Float = 0.toFloat()
        private var d: Float = 0.toFloat()
        private var x: Float = 0.toFloat()
        private var y: Float = 0.toFloat()
        private var dx: Float = 0.toFloat()
        private var dy: Float = 0.toFloat()
        private var angle: Float = 0.toFloat()
        private var scalediff: Float = 0.toFloat()
        private var startwidth: Int = 0
        private var startheight: Int = 0

@SuppressLint("ClickableViewAccessibility")
override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
    // Raw screen coordinates are used because view-local coordinates shift as the view moves,
    // which would break the stored offsets.
    val X = motionEvent.rawX.toInt()
    val Y = motionEvent.rawY.toInt()

    btnDelete.visibility = View.VISIBLE
    when (motionEvent.action) {
        MotionEvent.ACTION_DOWN -> {
            val lParams = view.layoutParams as RelativeLayout.LayoutParams
            _xDelta = X - lParams.leftMargin
            _yDelta = Y - lParams.topMargin
            // Records the label so that the delete button acts on the one most recently pressed.
            selectedText = view
        }
        MotionEvent.ACTION_MOVE -> {
            // Drag the view; negative right/bottom margins keep it from being squeezed at the edges
            val lParams = view.layoutParams as RelativeLayout.LayoutParams
            lParams.leftMargin = X - _xDelta
            lParams.topMargin = Y - _yDelta
            lParams.rightMargin = -250
            lParams.bottomMargin = -250
            view.layoutParams = lParams
        }
    }

    _parentLO!!.invalidate()
    // Returning true consumes ACTION_DOWN, which is needed for the following ACTION_MOVE events to
    // reach this listener.
    return true
}

/**
 * Shares the saved photo with other apps
 */
fun shareImg() {
    // Any exception, including one from building the FileProvider URI, is caught here and reported
    // with a toast.
    try {
        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show()
        val tBitmap = takePicture()
        // saveImage also starts the result screen, so that screen opens before the share chooser.
        val imgPath = saveImage(tBitmap)
        val share = Intent()
        val photoFile = File(imgPath)
        // The authority is the package name plus a fixed suffix, and it has to match a provider
        // declared for this app.
        val photoURI = FileProvider.getUriForFile(this, applicationContext.packageName + ".my.package.name.provider", photoFile)
        share.action = Intent.ACTION_SEND
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_STREAM, photoURI)
        startActivity(Intent.createChooser(share, "Share image using"))
    } catch (e: Exception) {
        e.printStackTrace()
        Toast.makeText(this, "File share error", Toast.LENGTH_SHORT).show()
    }

}

/**
 * Saves the picture to external storage and opens the result screen
 */

fun saveImage(bitmap: Bitmap) : String {
    var imagePath = ""
    try {
        // Images go to a folder at the top of external storage, and mkdirs does nothing when the
        // folder already exists.
        val root = Environment.getExternalStorageDirectory().toString() + "/MugCup Photo"
        val mydir = File(root)
        mydir.mkdirs()
        // Date().toString() has second resolution, so two saves in the same second produce the
        // same name, and the old file is deleted first.
        val filename = "mugcupframe-" + Date().toString() + ".jpg"
        val file = File(mydir, filename)
        if (file.exists())
            file.delete()
        // use closes the stream even when compress or flush throws; JPEG quality is 100.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        }

        // The path is set only after the write succeeds, so any exception leaves the function
        // returning an empty string.
        imagePath = mydir.absolutePath + "/" + filename
        // The path is stored in the global holder and also passed as the imgUri extra to the
        // result screen.
        CoffeeGlobalFunction.mPath = imagePath
        imageIntent = Intent(this, CoffeeFinalImageResult::class.java)
        imageIntent.putExtra("imgUri", CoffeeGlobalFunction.mPath)
        startActivity(imageIntent)
    }
    catch (e: Exception) {
        Log.e("err", e.toString())
    }
    return imagePath
}

/**
 * Takes ScreenShot(Bitmap) of layout
 */
fun takePicture(): Bitmap{

// The root layout must already be measured, because a width or height of zero makes createBitmap
// throw.
val bitmap = Bitmap.createBitmap(_parentLO!!.width, _parentLO!!.height, Bitmap.Config.ARGB_8888)
val canvas = Canvas(bitmap)

// The canvas is filled with the layout's background, or with white when there is none, and then
// the layout and all its children are drawn over it.
val bgDrawable = _parentLO!!.background
if (bgDrawable != null)
bgDrawable.draw(canvas)
else
canvas.drawColor(Color.WHITE)
_parentLO!!.draw(canvas)
return bitmap
}

/**
 * Delete the added text from layout
 */
fun deleteText(view: View) {
// Removes the label stored by onTouch, if there is one.
if (selectedText != null) {
// Remove the selected view from the parent layout
_parentLO!!.removeView(selectedText)
}
// The view passed in is the clicked delete button, which hides itself until another label is
// touched.
view.visibility = View.GONE
// Clearing the reference makes a repeated click remove nothing.
selectedText = null
}

/**
 * super is not called, so back only closes the screen through the dialog's Yes button, which calls
 * finish.
 */
override fun onBackPressed() {

    AlertDialog.Builder(this)
        .setTitle("CLOSING EDITOR")
        .setMessage("        All changes will be discarded")
        .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                finish()
            }
        })
        .setNegativeButton("No", null)
        .setCancelable(false)
        .show()
}

companion object {
    private val NONE = 0
    private const val DRAG = 1
    private const val ZOOM = 2
}

}
