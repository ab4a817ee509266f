// Stand-in for Google Mobile Ads, which no registry here serves; an ad service is not rebuilt.
package com.google.android.gms.ads;

/** What went wrong with an ad: a code, a message and the domain the code belongs to. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
