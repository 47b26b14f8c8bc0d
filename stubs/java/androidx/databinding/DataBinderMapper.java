/*
 * Stand-in for the data-binding runtime's DataBinderMapper (not served here): what the app's
 * generated mapper answers, the binding for a layout's root view.
 */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
