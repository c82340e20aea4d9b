// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding.ViewDataBinding): the base
// of the app's binding classes, which set their views at once when a variable is set.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
