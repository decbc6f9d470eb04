package app.zallerex;

import android.content.DialogInterface;

import app.auth.HelloTask;
import base.BaseActivity;
import util.ViewUtils;

// Default button listener of the message dialog: dismisses it and runs the hello task again.
public final class RetryClickListener implements DialogInterface.OnClickListener {
  public final BaseActivity activity;

  public RetryClickListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    ViewUtils.dismissDialog(dialog);
    // Every click builds a new HelloTask, so each retry runs its own task.
    new HelloTask(activity).execute();
  }
}
