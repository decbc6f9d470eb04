/*
 * Runs on the UI thread, posted by PageCallback.handleResponse with PageOptions parsed from the
 * response headers. It builds the fragment chosen by the page's flags and params, then hands it to
 * PageLoader.commitFragment together with the page and the extracted urls. The Referer header is
 * passed to the fragment on every branch except a plain external BrowserFragment. A missing
 * RenviTroCreator setup surfaces as an unchecked throw out of run.
 */
package app.browser2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.browser.BaseWebFragment;
import app.browser.BrowserFragment;
import app.browser.BrowserNoNavFragment;
import app.browser.KgoFragment;

import okhttp3.Headers;

import app.renvitro.BridgeMessage;
import app.renvitro.RenviTro;

import app.auth.PageOptions;

import app.renvitro.RenviTroCreator;

import welbemex.kurogo.activity.ModuleActivity;

import logging.Logger;

/**
 * Picks the web fragment for a page and commits it. A non-external page gets a KgoFragment. An
 * external page without _renvitro_nativebrowser gets a BrowserFragment. With that param,
 * "internal_page" gets a BrowserNoNavFragment. Any other value gets a KgoFragment when the page
 * shares the host of the current Kurogo fragment, and otherwise a BrowserFragment.
 */
public final class PageLoadTask implements Runnable {

    public final PageOptions menuItem;
    public final Headers headers;
    public final BridgeMessage page;
    public final String[] urls;
    public final ModuleActivity activity;

    public PageLoadTask(ModuleActivity activity,
                                PageOptions menuItem,
                                Headers headers,
                                BridgeMessage page,
                                String[] urls) {
        this.activity = activity;
        this.menuItem = menuItem;
        this.headers = headers;
        this.page = page;
        this.urls = urls;
    }

    @Override
    public final void run() {
        try {
            // Headers.get returns null when the header is absent, and that null is passed on to
            // setReferer.
            final String referer = headers.get("Referer");

            final BaseWebFragment browserFragment;

            if (!page.hasFlag("external")) {
                final String pageAddress = page.getUrl();
                final KgoFragment fragment = new KgoFragment();
                final Bundle arguments = new Bundle();
                arguments.putString("url", pageAddress);
                fragment.setArguments(arguments);

                // The header-derived options reach KgoFragment through pageOptions. On
                // BrowserNoNavFragment the same object goes into pageLoader.
                fragment.pageOptions = menuItem;
                fragment.setReferer(referer);
                browserFragment = fragment;
            } else if (!page.hasParam("_renvitro_nativebrowser")) {
                // This external fragment gets only the URL; no referer or page options are set on
                // it.
                browserFragment = BrowserFragment.newInstance(page.getUrl());
            } else {
                BaseWebFragment fragment = null;

                if ("internal_page".equals(page.getParam("_renvitro_nativebrowser"))) {
                    Logger.info("make fragment (no nav browser) " + page.getUrl());
                    final String pageAddress = page.getUrl();
                    final int noFlags = BrowserNoNavFragment.NONE;
                    Logger.info("set NoNav argument " + pageAddress);
                    final BrowserNoNavFragment noNavFragment = new BrowserNoNavFragment();
                    fragment = noNavFragment;
                    final Bundle arguments = new Bundle();
                    arguments.putString("url", pageAddress);
                    noNavFragment.setArguments(arguments);
                    noNavFragment.pageLoader = menuItem;
                } else {
                    // Only a current KgoFragment can keep the new page in a KgoFragment. Any other
                    // current fragment leads to the BrowserFragment fallback.
                    final BaseWebFragment active = activity.getCurrentFragment();

                    if (active instanceof KgoFragment) {
                        final String originalUrl = ((KgoFragment) active).originalUrl;
                        final app.functions.ThunkFunction<String> appUrl = RenviTroCreator.getAppUrl;
                        // This checked Exception leaves run through sneakyThrow, so the caller of
                        // run receives it unchecked.
                        if (!(appUrl != null && RenviTroCreator.getBaseUrl != null)) {
                            throw new Exception("RenviTroCreator.init() must be called before calling create()");
                        }
                        final RenviTro kurl;
                        // With no originalUrl there is nothing to compare hosts against, so the
                        // page falls back to a BrowserFragment.
                        if (originalUrl == null) {
                            kurl = null;
                        } else {
                            if (appUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            final app.functions.ThunkFunction<String> baseUrl = RenviTroCreator.getBaseUrl;
                            if (baseUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            final app.functions.ThunkFunction<String> applicationId = RenviTroCreator.getApplicationId;
                            if (applicationId == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            kurl = new RenviTro(originalUrl, appUrl, baseUrl, applicationId);
                        }
                        // pages on the same host as the current Kurogo page stay in a Kurogo fragment
                        if (kurl != null && !TextUtils.isEmpty(kurl.getUrl())) {
                            // Only the hosts are compared. If originalUrl and the page URL are
                            // both on host h1, the page gets a KgoFragment. Hosts h1 and h2, or a
                            // page URL without a host so that getHost is null, lead to the
                            // fallback.
                            String domainPath = Uri.parse(kurl.getUrl()).getHost();
                            String otherPath = Uri.parse(page.getUrl()).getHost();
                            if (otherPath != null && otherPath.equals(domainPath)) {
                                final String pageAddress = page.getUrl();
                                KgoFragment kgoFragment = new KgoFragment();
                                fragment = kgoFragment;
                                final Bundle arguments = new Bundle();
                                arguments.putString("url", pageAddress);
                                kgoFragment.setArguments(arguments);
                                kgoFragment.pageOptions = menuItem;
                                Logger.info("make external kgo browser" + page.getUrl());
                            }
                        }
                    }
                }

                // This covers an internal_page miss, a non-KgoFragment current fragment, a null
                // originalUrl and a host mismatch.
                if (fragment == null) {
                    Logger.info("make browser fragment " + page.getUrl());
                    fragment = BrowserFragment.newInstance(page.getUrl());
                }
                // The referer is set here for every fragment built in this branch, whether
                // BrowserNoNavFragment, KgoFragment or BrowserFragment.
                fragment.setReferer(referer);
                browserFragment = fragment;
            }

            PageLoader.commitFragment(activity, page, browserFragment, urls);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions from run() unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
