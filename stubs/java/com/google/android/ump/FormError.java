// Stand-in for Google's User Messaging Platform (UMP) FormError: the library is not served here.
// This stand-in never fails, so no FormError is ever made; the members only let the code compile.
package com.google.android.ump;

public abstract class FormError {

    public abstract int getErrorCode();

    public abstract String getMessage();
}
