/*
 * Robolectric tests for the My Work grid and the result screen, all working on files in the MugCup
 * Photo folder of external storage. saved puts a generated 20x10 blue JPEG into that folder, or
 * another one, so each test prepares its own files. myWork and result launch the two screens, the
 * latter with the file path as the imgUri extra, as the editor passes it. Each test then reads
 * back what is shown, which intent was started and which toast appeared.
 */
package com.cydezo.photo.frames.editor.app

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.cydezo.photo.frames.editor.app.Editor.CoffeeFinalImageResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyWorkAndResultTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder = File(Environment.getExternalStorageDirectory(), "MugCup Photo")

    /**
     * FileProvider's cached roots are cleared before each test so share Uris resolve against this
     * test's storage.
     */
    @Before
    fun setUp() = forgetFileProviderRoots()

    /** A saved picture in the app's folder (or elsewhere), as the editor writes it. */
    private fun saved(name: String, dir: File = folder): File {
        dir.mkdirs()
        // photo always writes the same cache file, so its bytes are copied out at once; overwrite
        // true lets a name be saved again.
        return File(dir, name).also { File(photo(20, 10, Color.BLUE).path!!).copyTo(it, true) }
    }

    private fun myWork(): CoffeeMyWorkActivity = launch(Intent(app, CoffeeMyWorkActivity::class.java))

    private fun result(file: File): CoffeeFinalImageResult =
        launch(Intent(app, CoffeeFinalImageResult::class.java).putExtra("imgUri", file.path))

    /** No folder or an empty one shows the notice instead of a grid. */
    @Test
    fun missingOrEmptyFolderShowsNotice() {
        // The notice must show both before the folder exists and once it exists but is empty.
        assertEquals(View.VISIBLE, myWork().findViewById<View>(R.id.txtMyworkError).visibility)
        folder.mkdirs()
        assertEquals(View.VISIBLE, myWork().findViewById<View>(R.id.txtMyworkError).visibility)
        // A plain file by the folder's name exists but cannot be listed.
        folder.delete()
        folder.createNewFile()
        assertEquals(View.VISIBLE, myWork().findViewById<View>(R.id.txtMyworkError).visibility)
    }

    /** The saved files in a 2-column grid, reverse of the listing; a tap opens one. */
    @Test
    fun gridListsWorkAndOpensTapped() {
        saved("a.jpg")
        saved("b.jpg")
        saved("c.jpg")
        // File.list promises no order, so the expected grid order is taken from the same listing,
        // reversed.
        val expected = folder.list()!!.reversed()
        val activity = myWork()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txtMyworkError).visibility)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewMyWork)
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // Three files give three cells; the first thumbnail is loaded by Glide, so the test waits
        // for it.
        assertEquals(3, grid.adapter!!.itemCount)
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView as ImageView
        assertNotNull(glideLoaded(first))

        // Tapping cell 1 shows a spinner that is gone after 2300 ms of looper time, then the
        // result screen opens with the folder path, a slash and that cell's file name.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val spinner = latestDialog()!!
        assertTrue(spinner.isShowing)
        idle(2300)
        assertFalse(spinner.isShowing)
        assertEquals(folder.toString() + "/" + expected[1], started(activity)!!.getStringExtra("imgUri"))
    }

    @Test
    fun resultShowsImage() {
        val image = result(saved("shown.jpg")).findViewById<ImageView>(R.id.imgViewResult)
        // The result view holds the saved picture at its own 20x10 size.
        assertEquals(20, image.drawable.intrinsicWidth)
        assertEquals(10, image.drawable.intrinsicHeight)
    }

    /** The file goes out as a content Uri; a file outside the provider's paths cannot. */
    @Test
    fun shareOffersFileOrToastsError() {
        val file = saved("shared.jpg")
        val activity = result(file)
        activity.findViewById<View>(R.id.btnShare).performClick()
        // sentImage checks the chooser and the provider Uri; reading that Uri back must give
        // exactly the file's length in bytes.
        val send = sentImage(activity, "Share image using")
        assertEquals(file.length(), app.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.use { it.readBytes().size.toLong() })

        // A file in cacheDir lies outside the provider's paths, so no share Uri can be made for it
        // and only the error toast appears.
        val outside = result(saved("outside.jpg", app.cacheDir))
        outside.findViewById<View>(R.id.btnShare).performClick()
        assertNull(started(outside))
        assertEquals("File share error", ShadowToast.getTextOfLatestToast())
    }

    /** Delete removes the file and returns to the main screen; a missing file does nothing. */
    @Test
    fun deleteRemovesFileOnce() {
        val file = saved("gone.jpg")
        val activity = result(file)
        activity.findViewById<View>(R.id.btnDeleteImg).performClick()
        assertFalse(file.exists())
        assertEquals("File Deleted Successfully.", ShadowToast.getTextOfLatestToast())
        assertEquals(CoffeeMainActivity::class.java.name, started(activity)!!.component!!.className)

        // After the reset, a second Delete on the now missing file must start nothing and show no
        // toast.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.btnDeleteImg).performClick()
        assertNull(started(activity))
        assertNull(ShadowToast.getLatestToast())
    }

    /** Sharing to one app needs that app installed. */
    @Test
    fun shareOnAppNeedsInstalledApp() {
        val activity = result(saved("app.jpg"))
        // com.example.viewer is not installed yet, so only the install toast appears.
        activity.shareImgOnApp("com.example.viewer")
        assertNull(started(activity))
        assertEquals("Please install app first", ShadowToast.getTextOfLatestToast())

        // Registers a launcher activity for the package with the shadow package manager, so the
        // package now has something to launch.
        val main = ComponentName("com.example.viewer", "com.example.viewer.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        activity.shareImgOnApp("com.example.viewer")
        // The sent image is then addressed to that package, under the chooser title Image.
        assertEquals("com.example.viewer", sentImage(activity, "Image").`package`)
    }
}
