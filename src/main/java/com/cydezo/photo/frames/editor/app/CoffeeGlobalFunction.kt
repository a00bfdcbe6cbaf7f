/*
 * Holds app-wide mutable state in companion-object fields that any screen can read or write. It
 * also provides a dp-to-pixel conversion that uses the stored context's display metrics.
 */
package com.cydezo.photo.frames.editor.app

import android.graphics.Bitmap
import android.content.Context
import android.net.Uri
import android.util.TypedValue

class CoffeeGlobalFunction {

  companion object {
		var tempUri: Uri? = null
		var mImageUri: Uri? = null
		var mmContext: Context? = null
		var tempBitmap: Bitmap? = null
		var mBitmap: Bitmap? = null
		var imgRes: Int = 0
		var imgW: Int = 0
		var imgH: Int = 0
		var isCrop: Boolean = false
		var isFrmCrop: Boolean = false
		var mPath: String = ""
		var isTouch: Boolean = false


		fun dpToPx(dp: Int): Int {
			// mmContext must be assigned before the first call, or the !! throws
			// NullPointerException.
			val r = mmContext!!.resources
			// Rounds to the nearest pixel; for example, 16 dp at density 2.0 gives 32 px.
			return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dp.toFloat(), r.displayMetrics))
		}
  }

}
