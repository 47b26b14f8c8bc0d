package androidx.databinding;

/**
 * What the data-binding compiler generates for the app: the component that would carry its
 * binding adapters. The app has none.
 */
public interface DataBindingComponent {
}
