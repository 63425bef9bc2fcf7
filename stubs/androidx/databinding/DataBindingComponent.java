// Stand-in for the data-binding runtime (androidx.databinding runtime is not served): the app declares no instance binding adapters, so the component has no getters.
package androidx.databinding;

/** Supplies instance binding adapters to generated bindings; empty for this app. */
public interface DataBindingComponent {
}
