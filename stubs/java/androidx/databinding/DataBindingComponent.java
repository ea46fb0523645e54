// Stand-in for the interface the data-binding compiler generates. The app's layouts use only
// static binding adapters, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
