// Stand-in for Google's User Messaging Platform (UMP) ConsentForm: the library is not served here.
// Only its dismissed-listener type is used; no form is ever shown.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
