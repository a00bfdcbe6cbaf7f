/*
 * Holds a Uri and an int in mutable static fields shared process-wide.
 */
package com.cydezo.photo.frames.editor.app;

import android.net.Uri;

public class CoffeeConstants
{
    /**
     * Stays null until some code assigns it.
     */
    public static Uri image_uri = null;
    public static int Img_Res = 0;
}
