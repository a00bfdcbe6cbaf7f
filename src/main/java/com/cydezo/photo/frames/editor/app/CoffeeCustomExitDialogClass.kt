/*
 * Shows a title-less exit dialog from the custom_exit_dialog_coffee layout and sends both of its
 * buttons to one onClick, which tells them apart by view id.
 */
package com.cydezo.photo.frames.editor.app

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button

/**
 * Asks before leaving the app: Yes finishes the activity that showed it, No only closes the dialog.
 */
class CoffeeCustomExitDialogClass(private val activity: Activity) : Dialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_exit_dialog_coffee)
        findViewById<Button>(R.id.btn_yes).setOnClickListener(this)
        findViewById<Button>(R.id.btn_no).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Either button closes the dialog first, so it is gone before Yes finishes the activity.
        dismiss()
        if (v.id == R.id.btn_yes) {
            activity.finish()
        }
    }
}
