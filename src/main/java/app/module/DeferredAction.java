/*
 * A ThunkFunction bound to a ModuleBaseActivity that performs one of two deferred steps chosen by
 * kind. Kind 0, for a LoginActivity, turns a Bundle into a string map, posts it as a BridgeEvent
 * to the plugin event queue when the queue accepts it, then opens KurogoContentActivity and
 * finishes the login screen. Any other kind, for a ModuleActivity, asks the device to confirm its
 * lock-screen credential before opening a URL. If the device offers no confirmation screen, it
 * starts the login flow directly with that URL. Thrown checked exceptions pass through sneakyThrow
 * unchanged.
 */
package app.module;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import edu.kean.keanmobile.R;

import welbemex.kurogo.activity.LoginActivity;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.content.KurogoContentActivity;

import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import app.browser2.UrlNavigator;
import app.urls.AppLinks;
import app.dependencies.EntryPointDependenciesImpl;
import checks.Assertions;
import events.BridgeEvent;
import events.EventQueue;
import maps.MapBuilders;
import app.util.CollectionUtils;
import kotlin.Unit;

public final class DeferredAction implements ThunkFunction {
    public final int kind;
    public final ModuleBaseActivity owner;
    public final Object payload;

    public DeferredAction(ModuleBaseActivity moduleBaseActivity, Object obj, int i) {
        this.kind = i;
        this.owner = moduleBaseActivity;
        this.payload = obj;
    }

    @Override // app.functions.ThunkFunction
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    LoginActivity loginActivity = (LoginActivity) this.owner;
                    Bundle bundle = (Bundle) this.payload;
                    Objects.requireNonNull(loginActivity);
                    BridgeEvent.Companion companion = BridgeEvent.Companion;
                    Assertions.checkNotNullParameter(bundle, "bundle");
                    Set<String> keySet = bundle.keySet();
                    Assertions.checkNotNullExpressionValue(keySet, "keySet()");
                    // Capacity is derived from the key count and then raised to at least 16. A
                    // bundle with 3 keys therefore gets a map of capacity 16.
                    int mapCapacity = MapBuilders.mapCapacity(CollectionUtils.collectionSizeOrDefault(keySet, 10));
                    if (mapCapacity < 16) {
                        mapCapacity = 16;
                    }
                    // A LinkedHashMap keeps the keys in the bundle's keySet iteration order.
                    Map linkedHashMap = new LinkedHashMap(mapCapacity);
                    for (Object obj : keySet) {
                        Object value = bundle.get((String) obj);
                        // Every value is stored as its toString form. A null value is kept as a
                        // null entry rather than skipped, so the key still appears in the event.
                        linkedHashMap.put(obj, value != null ? value.toString() : null);
                    }
                    BridgeEvent create = companion.create(linkedHashMap, null);
                    KurogoApplication kurogoApplication = (KurogoApplication) loginActivity.getApplication();
                    EventQueue pluginList = ((EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(kurogoApplication)).getPluginList();
                    // The event is enqueued only when the queue accepts it. The switch to the
                    // content activity happens in every case.
                    if (pluginList.accepts(create)) {
                        pluginList.enqueue(create);
                    }
                    loginActivity.startActivity(new Intent(loginActivity, KurogoContentActivity.class));
                    // Finishing removes the login screen, so Back from the content activity does
                    // not return to it.
                    loginActivity.finish();
                    return Unit.INSTANCE;
                default:
                    ModuleActivity moduleActivity = (ModuleActivity) this.owner;
                    String str2 = (String) this.payload;
                    // When no KeyguardManager is available, nothing happens: no loader appears and
                    // no login starts.
                    KeyguardManager keyguardManager = (KeyguardManager) moduleActivity.getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguardManager != null) {
                        Intent createConfirmDeviceCredentialIntent = keyguardManager.createConfirmDeviceCredentialIntent(moduleActivity.getString(R.string.opt_title), moduleActivity.getString(R.string.confirm_credential_msg));
                        // The pending URL is kept as a toolbar tag under the content_frame key, so
                        // it is still available when the confirmation result arrives later.
                        moduleActivity.getToolbar().setTag(R.id.content_frame, str2);
                        // The loader is shown before either path, confirmation or direct login.
                        UrlNavigator.showLoader(moduleActivity.getCurrentFragment(), moduleActivity);
                        // createConfirmDeviceCredentialIntent returns null when the device has no
                        // secure lock. In that case the confirmation step is skipped.
                        if (createConfirmDeviceCredentialIntent != null) {
                            // The result returns with request code 21 to onActivityResult, which
                            // ModuleBaseActivity forwards to the application's errorCallbacks.
                            moduleActivity.startActivityForResult(createConfirmDeviceCredentialIntent, 21);
                        } else {
                            RenviTroImpl renviTroImpl = null;
                            ThunkFunction appUrl = AppLinks.appUrl;
                            // Same initialisation rule as elsewhere: AppLinks needs appUrl and
                            // baseUrl, or a checked Exception is thrown.
                            boolean z = appUrl != null && AppLinks.baseUrl != null;
                            if (!z) {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                            if (str2 != null) {
                                if (appUrl == null) {
                                    Assertions.throwUninitializedProperty("getAppUrl");
                                    throw null;
                                }
                                ThunkFunction baseUrl = AppLinks.baseUrl;
                                if (baseUrl == null) {
                                    Assertions.throwUninitializedProperty("getBaseUrl");
                                    throw null;
                                }
                                ThunkFunction applicationId = AppLinks.applicationId;
                                if (applicationId == null) {
                                    Assertions.throwUninitializedProperty("getApplicationId");
                                    throw null;
                                }
                                renviTroImpl = new RenviTroImpl(str2, appUrl, baseUrl, applicationId);
                            }
                            // renviTroImpl is null when the payload URL was null, and the login
                            // flow receives that null.
                            UrlNavigator.startLoginFlow(moduleActivity, renviTroImpl);
                        }
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
