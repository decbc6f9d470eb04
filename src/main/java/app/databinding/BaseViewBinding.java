/*
 * Abstract data-binding base that adds a public boundView slot and passes its three constructor
 * arguments straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.binding.BindingComponent;

public abstract class BaseViewBinding extends ViewDataBinding {
   public BindingComponent boundView;

   public BaseViewBinding(Object bindingComponent, View root, int localFieldCount) {
      super(bindingComponent, root, localFieldCount);
   }
}
