/*
 * Subclasses the support-library FileProvider without adding or overriding any behaviour.
 */
package com.cydezo.photo.frames.editor.app

import android.support.v4.content.FileProvider

class CoffeeFileProviderClass : FileProvider()
