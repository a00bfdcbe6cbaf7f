// Stand-in for the ad service's AdRequest (not served from a registry): carries nothing, since no
// ad ever loads here.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
