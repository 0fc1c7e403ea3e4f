package androidx.databinding;

/**
 * Normally made by the data-binding compiler: the app's binding adapters. The app's layouts use
 * none, so it declares nothing.
 */
public interface DataBindingComponent {
}
