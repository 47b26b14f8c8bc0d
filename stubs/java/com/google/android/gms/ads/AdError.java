// Stand-in for the Google Mobile Ads SDK's AdError (play-services-ads): the SDK is not served here.
// It holds an error code and message; the app reads only the message.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }
}
