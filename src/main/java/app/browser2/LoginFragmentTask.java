/*
 * Opens the login page inside the current activity. It first clears
 * UrlNavigator.finishingFromSwitch, then asks LoginUtils for the login address. When that address
 * is non-null, it swaps a LoginFragment that carries the address into content_frame, runs the
 * transaction at once and shows the action bar. When the address is null, nothing else happens.
 */
package app.browser2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.Mode;

import app.browser.LoginFragment;

import app.dialog.DialogUtils;

import app.renvitro.BridgeMessage;

import edu.kean.keanmobile.R;

import welbemex.kurogo.activity.ModuleActivity;

import logging.Logger;

import app.zallerex.LoginUtils;

public final class LoginFragmentTask implements Runnable {

    public final FragmentManager fragmentManager;
    public final BridgeMessage page;
    public final ModuleActivity activity;


    public LoginFragmentTask(ModuleActivity activity, BridgeMessage page, FragmentManager fragmentManager) {
        this.activity = activity;
        this.page = page;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void run() {

        UrlNavigator.finishingFromSwitch = false;

        // A null result means there is no login page to show, so the whole fragment swap is
        // skipped.
        final String pageAddress = LoginUtils.prepareLoginRedirect(activity, page, null);
        if (pageAddress != null) {
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            final Fragment fragment = new LoginFragment();
            final Bundle arguments = new Bundle();
            arguments.putString("url", pageAddress);
            fragment.setArguments(arguments);
            Logger.info("login fragment mPageAddress " + pageAddress);
            // The fragment is tagged with the module name. The back stack entry is named by the
            // page URL, so back navigation returns to the page that asked for login.
            fragmentTransaction.replace(R.id.content_frame, fragment, page.getModuleName());
            fragmentTransaction.addToBackStack(page.getUrl());
            DialogUtils.commit(fragmentTransaction, Mode.Secondary.INSTANCE);
            // This forces the committed transaction to run now rather than on a later main-loop
            // pass, so the fragment is in place before the action bar is shown.
            fragmentManager.executePendingTransactions();
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().show();
            }
        }
    }
}
