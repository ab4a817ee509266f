// Stand-in for Google Mobile Ads, which no registry here serves; an ad service is not rebuilt.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing here. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
