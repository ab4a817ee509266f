// Stand-in for Google Mobile Ads, which no registry here serves; an ad service is not rebuilt.
package com.google.android.gms.ads;

/** Why an ad could not be loaded. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
