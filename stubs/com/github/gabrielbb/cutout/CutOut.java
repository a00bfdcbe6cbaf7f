// Stand-in for the CutOut library (not served from a registry): its cut-out editor is not rebuilt.
// start asks the system for an image (request code 368) and getUri hands the picked Uri back.
package com.github.gabrielbb.cutout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CutOut {

    public static final int CUTOUT_ACTIVITY_REQUEST_CODE = 368;

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static Uri getUri(Intent data) {
        return data.getData();
    }

    public static class ActivityBuilder {

        /**
         * Ignored here; in the CutOut library it makes the editor show an intro first.
         */
        public ActivityBuilder intro() {
            return this;
        }

        public void start(Activity activity) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(pick, CUTOUT_ACTIVITY_REQUEST_CODE);
        }
    }
}
