/*
 * Click listener that dispatches on its task id: id 0 forwards the clicked view to a
 * DrawerActivity's menu handler and then closes its drawer, while any other id invokes a stored
 * Kotlin callback and ignores the view. The target passed to the constructor must have the type
 * its id expects.
 */
package app.module;

import android.view.View;

import welbemex.kurogo.activity.DrawerActivity;

public final class MultiTaskClickListener implements View.OnClickListener {

    public final int taskId;
    public final Object target;

    @Override
    public void onClick(View view) {
        switch (taskId) {
            case 0: {
                {
                    DrawerActivity activity = (DrawerActivity) target;
                    // The menu click is handled before drawerLayout.closeDrawer is called with the drawer
                    // view.
                    activity.menuClick(view);
                    activity.drawerLayout.closeDrawer(activity.drawerView);
                    return;
                }
            }
            default: {
                {
                    kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) target;
                    // A null stored callback makes this check throw, so the click fails before
                    // invoke is reached.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$onClick");
                    callback.invoke();
                    return;
                }
            }
        }
    }

    public MultiTaskClickListener(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

}
