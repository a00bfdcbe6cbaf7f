/*
 * Robolectric tests that drive the frame chooser and the editor screen through their own views,
 * with a generated 40x30 red JPEG as the picked photo. Each test launches a fresh editor and acts
 * with clicks, synthetic touches and dialog buttons. It then reads back view state, the intents
 * the activity started, the saved files and the latest toast. Setup runs before every test because
 * tempUri and Img_Res are shared fields that the editor's photo and frame come from, as
 * editorShowsFrameAndPhoto checks.
 */
package com.cydezo.photo.frames.editor.app

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.cydezo.photo.frames.editor.app.Editor.CoffeeFinalImageResult
import com.cydezo.photo.frames.editor.app.Editor.CoffeeFull_Edit_Screen
import me.relex.circleindicator.CircleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Colour the tests expect at the corner of the frame, both in the editor's img_bg and in the
     * saved JPEG.
     */
    private val frameColor = Color.rgb(0x5E, 0x35, 0xB1)

    @Before
    fun pickPhoto() {
        // Runs first so that any FileProvider Uri made in this test resolves against this test's
        // own external storage.
        forgetFileProviderRoots()
        // The photo's 40x30 size is what editorShowsFrameAndPhoto finds in the img view.
        CoffeeGlobalFunction.tempUri = photo(40, 30, Color.RED)
        // Set before every test so each editor starts with the same frame, whatever an earlier
        // test stored, such as the m1 that tappedFrameOpensEditor leaves.
        CoffeeConstants.Img_Res = R.drawable.m4
    }

    /**
     * launch runs create through resume and makes the activity visible, so views are laid out
     * before the test acts.
     */
    private fun editor(): CoffeeFull_Edit_Screen = launch(Intent(app, CoffeeFull_Edit_Screen::class.java))

    /**
     * Copies all nine values of the current image matrix and returns one, such as Matrix.MTRANS_X
     * for the horizontal offset or Matrix.MSCALE_X for the horizontal scale.
     */
    private fun matrixValue(image: ImageView, index: Int) = FloatArray(9).also { image.imageMatrix.getValues(it) }[index]

    /** 13 frames with dots; tapping one keeps its drawable and opens the editor. */
    @Test
    fun tappedFrameOpensEditor() {
        val chooser: CoffeeSelect_Background_Frame_Activity =
            launch(Intent(app, CoffeeSelect_Background_Frame_Activity::class.java))
        // The pager and its dot indicator must agree: 13 pages, one dot each.
        assertEquals(13, chooser.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertEquals(13, chooser.findViewById<CircleIndicator>(R.id.indicator).childCount)
        val page = chooser.findViewById<ImageView>(R.id.imageView1)
        // The page image arrives through Glide, so the test waits for it before tapping.
        assertNotNull(glideLoaded(page))
        // Tapping the first page stores its drawable m1 in Img_Res, replacing the m4 from setup,
        // and starts the editor.
        page.performClick()
        assertEquals(R.drawable.m1, CoffeeConstants.Img_Res)
        assertEquals(CoffeeFull_Edit_Screen::class.java.name, started(chooser)!!.component!!.className)
    }

    @Test
    fun editorShowsFrameAndPhoto() {
        val editor = editor()
        val frame = (editor.findViewById<ImageView>(R.id.img_bg).drawable as BitmapDrawable).bitmap
        // Corner pixel of the frame bitmap, and below it the photo bitmap at exactly the picked
        // 40x30 size.
        assertEquals(frameColor, frame.getPixel(0, 0))
        val photo = (editor.findViewById<ImageView>(R.id.img).drawable as BitmapDrawable).bitmap
        assertEquals(40, photo.width)
        assertEquals(30, photo.height)
    }

    /** One finger drags the photo by its travel, two fingers pinch-zoom it. */
    @Test
    fun photoDragsAndZooms() {
        val image = editor().findViewById<ImageView>(R.id.img)
        // Baselines from whatever matrix layout gave the photo; the first ACTION_DOWN copies that
        // matrix, so the checks compare against these starting values and not against identity.
        val x0 = matrixValue(image, Matrix.MTRANS_X)
        val scale0 = matrixValue(image, Matrix.MSCALE_X)
        // Drag from (10,10) to (40,30): the travel (30,20) is added to the saved matrix, so
        // MTRANS_X grows by 30 and the scale stays put.
        touch(image, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(image, MotionEvent.ACTION_MOVE, 40f, 30f)
        touch(image, MotionEvent.ACTION_UP, 40f, 30f)
        assertEquals(x0 + 30f, matrixValue(image, Matrix.MTRANS_X), 0.01f)
        assertEquals(scale0, matrixValue(image, Matrix.MSCALE_X), 0.01f)

        // The earlier up reset the mode, so this down starts a new gesture from the dragged
        // matrix.
        touch(image, MotionEvent.ACTION_DOWN, 50f, 50f)
        // ACTION_POINTER_DOWN carries the new pointer's index in its high bits, here 1; the second
        // finger lands 50 from the first, then moves to 100 away, so the ratio is 2.
        touch(image, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50f, 50f, 100f, 50f)
        touch(image, MotionEvent.ACTION_MOVE, 50f, 50f, 150f, 50f)
        assertEquals(scale0 * 2, matrixValue(image, Matrix.MSCALE_X), 0.01f)
    }

    @Test
    fun opacityBarSetsPhotoAlpha() {
        val editor = editor()
        val panel = editor.findViewById<View>(R.id.seekbarLayout)
        val bar = editor.findViewById<SeekBar>(R.id.SBopacity)
        // The same Opacity button shows the panel, with the bar at 100 meaning fully opaque, and
        // on a second press hides it.
        byText(editor.window.decorView, "Opacity").performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(100, bar.progress)
        // Progress 75 out of 100 becomes alpha 0.75 on the photo view.
        bar.progress = 75
        assertEquals(0.75f, editor.findViewById<ImageView>(R.id.img).alpha, 0.001f)
        byText(editor.window.decorView, "Opacity").performClick()
        assertEquals(View.GONE, panel.visibility)
    }

    /** The dialog's tools style the preview; OK adds it to the picture, Cancel adds nothing. */
    @Test
    fun addTextStylesAndAddsText() {
        val editor = editor()
        val root = editor.findViewById<RelativeLayout>(R.id.editor_root)
        // Child count before any text, so a newly added text is expected at this index.
        val before = root.childCount
        byText(editor.window.decorView, "Add Text").performClick()
        // Cancel closes the first dialog without adding anything to the root.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.btnOpcCancel).performClick()
        assertEquals(before, root.childCount)

        byText(editor.window.decorView, "Add Text").performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val preview = dialog.findViewById<TextView>(R.id.tvAddText)
        // The preview follows the EditText while it is typed into, before any OK.
        dialog.findViewById<EditText>(R.id.etAddText).setText("Hello")
        assertEquals("Hello", preview.text.toString())

        // Size swaps the text field for the size bar; progress 40 gives the preview a textSize of
        // 40, in pixels.
        dialog.findViewById<Button>(R.id.btnSize).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.sizeBarLayout).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.etAddText).visibility)
        dialog.findViewById<SeekBar>(R.id.seekBarTextSize).progress = 40
        assertEquals(40f, preview.textSize)

        dialog.findViewById<Button>(R.id.btnColor).performClick()
        // Runs 10 ms of pending main-looper work before the colour slider's width is read.
        idle(10)
        val colorBar = dialog.findViewById<View>(R.id.colorSlider)
        // A touch at the middle of the slider must move the preview away from its starting colour.
        val black = preview.currentTextColor
        touch(colorBar, MotionEvent.ACTION_DOWN, colorBar.width / 2f, 5f)
        assertNotEquals(black, preview.currentTextColor)

        dialog.findViewById<Button>(R.id.btnFont).performClick()
        idle(10)
        val spinner = dialog.findViewById<Spinner>(R.id.spinnerFont)
        // The font spinner lists every name in fonts_array, and row 1 is drawn in its own
        // typeface, the very dejavu_serif instance.
        val names = app.resources.getStringArray(R.array.fonts_array)
        assertEquals(names.size, spinner.adapter.count)
        val serif = app.resources.getFont(R.font.dejavu_serif)
        val row = spinner.adapter.getView(1, null, spinner) as TextView
        assertEquals(names[1], row.text.toString())
        assertSame(serif, row.typeface)
        // With animate false, idle still has to run so the spinner delivers its posted selection
        // callback to the preview.
        spinner.setSelection(1, false)
        idle(10)
        assertSame(serif, preview.typeface)

        // OK closes the dialog and appends a TextView at index before that copies the preview's
        // text, colour, size and typeface.
        dialog.findViewById<Button>(R.id.btnOpcOK).performClick()
        assertFalse(dialog.isShowing)
        val added = root.getChildAt(before) as TextView
        assertEquals("Hello", added.text.toString())
        assertEquals(preview.currentTextColor, added.currentTextColor)
        assertEquals(40f, added.textSize)
        assertSame(serif, added.typeface)
    }

    /**
     * Adds the text Hi through the dialog and returns the root's last child, where OK appends it.
     */
    private fun addText(editor: CoffeeFull_Edit_Screen): TextView {
        byText(editor.window.decorView, "Add Text").performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.etAddText).setText("Hi")
        dialog.findViewById<Button>(R.id.btnOpcOK).performClick()
        val root = editor.findViewById<RelativeLayout>(R.id.editor_root)
        return root.getChildAt(root.childCount - 1) as TextView
    }

    /** A dragged text follows the finger; Delete removes it, once. */
    @Test
    fun dragThenDeleteText() {
        val editor = editor()
        val root = editor.findViewById<RelativeLayout>(R.id.editor_root)
        val delete = editor.findViewById<Button>(R.id.btnDelete)
        val text = addText(editor)
        // Delete stays hidden until a text has been touched.
        assertEquals(View.GONE, delete.visibility)
        // Moving from (100,100) to (130,150) shifts the text by (30,50), which shows up as its
        // left and top margins.
        touch(text, MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(text, MotionEvent.ACTION_MOVE, 130f, 150f)
        val params = text.layoutParams as RelativeLayout.LayoutParams
        assertEquals(30, params.leftMargin)
        assertEquals(50, params.topMargin)
        assertEquals(View.VISIBLE, delete.visibility)

        val count = root.childCount
        // Delete detaches the touched text and hides itself; performClick still fires on a hidden
        // button, and that second press must remove nothing more.
        delete.performClick()
        assertNull(text.parent)
        assertEquals(View.GONE, delete.visibility)
        delete.performClick()
        assertEquals(count - 1, root.childCount)
    }

    /** The picture area is saved as a real JPEG and shown on the result screen. */
    @Test
    fun saveWritesJpegAndOpensResult() {
        val editor = editor()
        val root = editor.findViewById<View>(R.id.editor_root)
        editor.findViewById<Button>(R.id.btnSaveImg).performClick()
        val result = started(editor)!!
        assertEquals(CoffeeFinalImageResult::class.java.name, result.component!!.className)
        // The path handed to the result screen as imgUri names a mugcupframe-*.jpg inside MugCup
        // Photo on external storage.
        val file = File(result.getStringExtra("imgUri")!!)
        assertEquals(File(Environment.getExternalStorageDirectory(), "MugCup Photo"), file.parentFile)
        assertTrue(file.name.startsWith("mugcupframe-") && file.name.endsWith(".jpg"))
        // Decoding the file back must give the root view's size, so the whole editor_root area is
        // what gets drawn.
        val saved = BitmapFactory.decodeFile(file.path)
        assertEquals(root.width, saved.width)
        assertEquals(root.height, saved.height)
        // A pixel two in from the corner must be within 8 of the frame colour in red and blue,
        // which allows for JPEG loss.
        val corner = saved.getPixel(2, 2)
        assertEquals(Color.red(frameColor).toFloat(), Color.red(corner).toFloat(), 8f)
        assertEquals(Color.blue(frameColor).toFloat(), Color.blue(corner).toFloat(), 8f)
        assertEquals("File Successfully Saved...", ShadowToast.getTextOfLatestToast())
    }

    /** A save that cannot write its file opens no result and claims no success. */
    @Test
    fun failedSaveSaysSo() {
        val editor = editor()
        // A plain file with the folder's name means the folder can neither be made nor written
        // into, so the save must fail.
        File(Environment.getExternalStorageDirectory(), "MugCup Photo").createNewFile()
        editor.findViewById<Button>(R.id.btnSaveImg).performClick()
        assertNull(started(editor))
        assertEquals("File save error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSavesAndOffersJpeg() {
        val editor = editor()
        // Sharing also starts the result screen; the stream behind the shared Uri must hold as
        // many bytes as that screen's saved file.
        editor.findViewById<Button>(R.id.btnShareImg).performClick()
        val uri = sentImage(editor, "Share image using").getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        val path = started(editor)!!.getStringExtra("imgUri")!!
        assertEquals(File(path).length(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes().size.toLong() })
    }

    @Test
    fun backAsksBeforeClosing() {
        val editor = editor()
        // Back shows an alert titled CLOSING EDITOR; the negative button leaves the editor running
        // and the positive one finishes it.
        editor.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("CLOSING EDITOR", org.robolectric.Shadows.shadowOf(dialog).title)
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        // AlertDialog buttons deliver their clicks through a posted message, so the looper must
        // run before isFinishing is checked.
        idle(10)
        assertFalse(editor.isFinishing)
        editor.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle(10)
        assertTrue(editor.isFinishing)
    }
}
