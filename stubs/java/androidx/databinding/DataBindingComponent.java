/*
 * Stands for androidx.databinding.DataBindingComponent (databinding-runtime, not served here).
 * The generator implements it only for instance binding adapters; this app has none, so no
 * component exists and the bindings are given null.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
