/*
 * Base binding holding a BindingComponent view model; localFieldCount is the number of LiveData
 * slots a subclass observes.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.binding.BindingComponent;

public abstract class ViewModelBinding extends ViewDataBinding {
  public ViewModelBinding(final View root, final int localFieldCount) {
    super(null, root, localFieldCount);
  }

  public BindingComponent viewModel;
}
