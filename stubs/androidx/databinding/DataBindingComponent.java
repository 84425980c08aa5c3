// Stand-in for the data binding compiler's generated androidx.databinding.DataBindingComponent.
package androidx.databinding;

/**
 * The component the binding classes are handed. The app's binding adapters are all static, so
 * it has no members (the compiler generates it empty in that case).
 */
public interface DataBindingComponent {
}
