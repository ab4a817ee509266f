// Stand-in for Google Mobile Ads, which no registry here serves; an ad service is not rebuilt.
package com.google.android.gms.ads.initialization;

/** The state the SDK reached when it started. */
public interface InitializationStatus {
}
