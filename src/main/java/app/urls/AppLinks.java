/*
 * Static helpers for an Android app that share process-wide state. Link intents are turned into
 * request objects built from three URL and id thunks, which must be assigned before resolveIntent
 * or parseUrl run. Layouts are inflated through data binding with a fallback lifecycle owner.
 * Coroutine channels, delays and continuations are created, a Custom Tabs browser is chosen and
 * cached, and decimal or boolean system properties are read with range checks. The singleton
 * INSTANCE hands out one lazily built dependency object.
 */
package app.urls;

import kotlin.coroutines.Continuation;
import coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import coroutines.EmptyContext;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.CoroutineLiveData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import api.sequencer.HelloResponse;
import api.sequencer.Module;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import app.functions.ThunkFunction;
import app.renvitro.BridgeMessage;
import app.renvitro.RenviTroImpl;

import app.common.Strings;

import content.ContentScope;

import edu.kean.keanmobile.R;

import checks.Assertions;

import intrinsics.ResourceAttrs;

import di.DependencyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import logging.Logger;

import welbemex.kurogo.application.KurogoApplication;

import org.json.JSONException;
import org.json.JSONObject;

import sequences.AuthChecks;
import kotlin.sequences.Sequence;

import kotlinx.coroutines.CancelHandler;
import jobs.Cancellable;
import kotlinx.coroutines.CancellableContinuationImpl;
import jobs.ChannelRegistry;
import jobs.DefaultChannelRegistry;
import jobs.DefaultDelay;
import kotlinx.coroutines.Delay;
import jobs.InvokeOnCancel;

import okhttp3.Cache;

import channels.AbstractChannel;
import channels.ArrayChannel;
import kotlinx.coroutines.channels.BufferOverflow;
import channels.Channel;
import channels.ConflatedChannel;
import channels.RendezvousChannel;

import internal.ContinuationImpl;
import internal.SystemProperties;

import kotlin.Unit;

import app.dependencies.EntryPointDependencies;
import app.dependencies.EntryPointDependenciesImpl;

import app.binding.BindingComponent;

import collections.Collections;

public class AppLinks implements DependencyProvider {
    public static final int[] recyclerViewAttributes = new int[]{android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};

    /**
     * Singleton used as the DependencyProvider; getOrCreateCache synchronizes on this instance, so
     * callers should go through it.
     */
    public static final AppLinks INSTANCE = new AppLinks();

    /**
     * Filled on the first getOrCreateCache call and returned unchanged afterwards.
     */
    public static EntryPointDependenciesImpl cachedInstance;

    /**
     * Cache for getPreferredBrowserPackage; a null result is not remembered, so that lookup is
     * repeated on every call until a package is found.
     */
    public static String preferredBrowserPackage;

    public static Cache sharedCache;

    /**
     * appUrl, baseUrl and applicationId are passed as-is into every RenviTroImpl that parseUrl
     * builds; ensureInitialized checks only the first two, and parseUrl checks applicationId
     * separately.
     */
    public static ThunkFunction<String> appUrl;

    public static ThunkFunction<String> applicationId;

    public static ThunkFunction<String> baseUrl;

    /**
     * Throws a plain checked Exception through sneakyThrow so callers need no throws clause;
     * returns normally once appUrl and baseUrl are both non-null.
     */
    public static final void ensureInitialized() {
        if (appUrl == null || baseUrl == null) {
            throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
        }
    }

    /**
     * Bit 1 of mask replaces capacity with 0 and bit 2 replaces onBufferOverflow with SUSPEND.
     * Capacity -2 gives an ArrayChannel, -1 gives a ConflatedChannel, and 1 with DROP_OLDEST also
     * gives a ConflatedChannel. Any other capacity not handled by a special branch gives
     * ArrayChannel(capacity, onBufferOverflow): createChannel(5, DROP_LATEST, 0) builds a 5-slot
     * array channel. createChannel(7, x, 3) ignores both arguments and takes the capacity-0
     * SUSPEND path.
     */
    public static Channel createChannel(int capacity, BufferOverflow onBufferOverflow, int mask) {
        BufferOverflow suspend = BufferOverflow.SUSPEND;
        if ((mask & 1) != 0) {
            capacity = 0;
        }
        if ((mask & 2) != 0) {
            onBufferOverflow = suspend;
        }
        // Used only by the -2 branch: stays 1 for a non-SUSPEND overflow, otherwise becomes
        // Channel.Companion.defaultBuffer.
        int bufferSize = 1;
        AbstractChannel channel;
        if (capacity != -2) {
            if (capacity != -1) {
                if (capacity != 0) {
                    if (capacity != Integer.MAX_VALUE) {
                        if (capacity == 1 && onBufferOverflow == BufferOverflow.DROP_OLDEST) {
                            channel = new ConflatedChannel<>(null);
                        } else {
                            channel = new ArrayChannel<>(capacity, onBufferOverflow, null);
                        }
                    } else {
                        channel = new RendezvousChannel(null, 0);
                    }
                } else {
                    if (onBufferOverflow == suspend) {
                        channel = new RendezvousChannel(null, 1);
                    } else {
                        channel = new ArrayChannel<>(1, onBufferOverflow, null);
                    }
                }
            } else {
                // Capacity -1 accepts only SUSPEND; any other overflow policy is rejected with
                // IllegalArgumentException.
                if (onBufferOverflow != suspend) {
                    String message = "CONFLATED capacity cannot be used with non-default onBufferOverflow".toString();
                    throw new IllegalArgumentException(message);
                }
                channel = new ConflatedChannel<>(null);
            }
        } else {
            if (onBufferOverflow == suspend) {
                Objects.requireNonNull(Channel.Companion);
                bufferSize = Channel.Companion.defaultBuffer;
            }
            channel = new ArrayChannel<>(bufferSize, onBufferOverflow, null);
        }
        return channel;
    }

    /**
     * Returns null when the intent lacks an action or data. Otherwise it parses the data URI and
     * fills in defaults: _renvitro_type gets "internal" only if absent, and
     * _renvitro_navigationparent gets "internal" when missing, empty or equal to "current".
     * ensureInitialized runs first, so an uninitialized state throws even for intents that would
     * return null.
     */
    public static final BridgeMessage resolveIntent(Intent intent) {
        Assertions.checkNotNullParameter(intent, "intent");
        ensureInitialized();
        String action = intent.getAction();
        Uri data = intent.getData();
        CharSequence charSequence = null;
        if (action == null) {
            return null;
        }

        if (data == null) {
            return null;
        }
        BridgeMessage message = parseUrl(data.toString());
        if (message == null) {
            return null;
        }
        // The cast holds because parseUrl only ever constructs RenviTroImpl.
        RenviTroImpl request = (RenviTroImpl) message;
        if (!request.hasQueryParam("_renvitro_type")) {
            request.addQueryParam("_renvitro_type", "internal");
        }

        // Only the first value of the parameter is examined; for
        // "?_renvitro_navigationparent=current" the check below adds "internal".
        List<String> list = (List) request.getQueryParameters().get("_renvitro_navigationparent");
        if (list != null) {
            charSequence = (String) Collections.first(list);
        }

        if (charSequence == null || charSequence.length() == 0 || Assertions.areEqual(charSequence, "current")) {
            request.addQueryParam("_renvitro_navigationparent", "internal");
        }
        return message;
    }

    /**
     * A null url gives null. Otherwise each of the three thunks is read into a local once, so the
     * null check and the constructor argument are the same reference even if the static field is
     * reassigned meanwhile.
     */
    public static final app.renvitro.RenviTro parseUrl(String url) {
        ensureInitialized();
        if (url == null) {
            return null;
        }
        ThunkFunction currentAppUrl = AppLinks.appUrl;
        if (currentAppUrl == null) {
            Assertions.throwUninitializedPropertyAccessException("getAppUrl");
            throw null;
        }
        ThunkFunction currentBaseUrl = AppLinks.baseUrl;
        if (currentBaseUrl == null) {
            Assertions.throwUninitializedPropertyAccessException("getBaseUrl");
            throw null;
        }
        ThunkFunction currentApplicationId = AppLinks.applicationId;
        if (currentApplicationId == null) {
            Assertions.throwUninitializedPropertyAccessException("getApplicationId");
            throw null;
        }
        return new RenviTroImpl(url, currentAppUrl, currentBaseUrl, currentApplicationId);
    }

    /**
     * Inflates layoutId through data binding, hands variable and a lifecycle owner to the binding,
     * and returns its root view, failing the non-null assertion if there is no root. A
     * caller-supplied owner always wins; only a null owner triggers the lookup on the container.
     */
    public static final View inflateBinding(Context context, int layoutId, Object variable, ViewGroup container, LifecycleOwner owner) {
        Assertions.checkNotNullParameter(context, "context");
        ViewDataBinding viewDataBinding = DataBindingUtil.d(LayoutInflater.from(context), layoutId, container);

        viewDataBinding.G(variable);

        // Fall back to the lifecycle owner of the binding that hosts the container
        if (owner == null) {
            if (container != null) {
                ViewDataBinding bindingForView = DataBindingUtil.c(container);
                if (bindingForView != null) {
                    owner = bindingForView.t;
                } else {
                    // No binding is attached to the container, so the binding gets a null owner.
                    owner = null;
                }
            } else {
                owner = null;
            }
        }
        viewDataBinding.F(owner);
        viewDataBinding.v();

        View root = viewDataBinding.n;
        Assertions.checkNotNullExpressionValue(root, "inflate<ViewDataBinding>\u2026dingBindings()\n    }.root");
        return root;
    }

    /**
     * Like createViewForContainer but the container may be null; since the owner argument is null,
     * the owner comes from the container's binding when there is one.
     */
    public static View createView(Context context, BindingComponent bindingComponent, ViewGroup viewGroup) {
        Assertions.checkNotNullParameter(context, "context");
        return inflateBinding(context, bindingComponent.layoutId, bindingComponent, viewGroup, null);
    }

    /**
     * Takes the context from the container itself and uses the view model's own layoutId, so the
     * model fully decides what is inflated.
     */
    public static View createViewForContainer(ViewGroup container, BindingComponent viewModel) {
        Assertions.checkNotNullParameter(container, "container");
        Assertions.checkNotNullParameter(viewModel, "viewModel");
        Context context = container.getContext();
        Assertions.checkNotNullExpressionValue(context, "container.context");
        return inflateBinding(context, viewModel.layoutId, viewModel, container, null);
    }

    /**
     * A non-positive time returns Unit at once without suspending, e.g. delay(0, c). For
     * Long.MAX_VALUE no resume is scheduled at all. COROUTINE_SUSPENDED from getResult is passed
     * up to suspend the caller; any other result is reported as Unit.
     */
    public static final Object delay(long timeMillis, Continuation continuation) {
        if (timeMillis <= 0L) return Unit.INSTANCE;
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl<>(ResourceAttrs.intercepted(continuation), 1);
        cancellableContinuationImpl.initCancellability();
        if (timeMillis < Long.MAX_VALUE) {
            findDispatcher(cancellableContinuationImpl.getContext()).scheduleResumeAfterDelay(timeMillis, cancellableContinuationImpl);
        }
        Object result = cancellableContinuationImpl.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * Uses the context's ContinuationInterceptor when it also implements Delay, and
     * DefaultDelay.INSTANCE otherwise, so the result is never null.
     */
    public static final Delay findDispatcher(CoroutineContext context) {
        int serial = ContinuationInterceptor.SERIAL;

        CoroutineContext.Element element = context.get(ContinuationInterceptor.Key.INSTANCE);

        Delay delay = null;

        if (element instanceof Delay) {
            delay = (Delay) element;
        }

        if (delay == null) {
            delay = DefaultDelay.INSTANCE;
        }

        return delay;
    }

    /**
     * Scans modules in list order and returns the moduleId of the first whose parentId is
     * "kurogo_messaging" or "modo_notifications"; null when none matches, including an empty list.
     */
    public static final String findMessagingChannelId(HelloResponse helloResponse) {
        Assertions.checkNotNullParameter(helloResponse, "<this>");
        Iterator<Module> iterator = helloResponse.modules.iterator();
        Module found = null;
        while (iterator.hasNext()) {
            Module module = iterator.next();
            if (Assertions.areEqual(module.parentId, "kurogo_messaging") || Assertions.areEqual(module.parentId, "modo_notifications")) {
                found = module;
                break;
            }
        }

        return found != null ? found.moduleId : null;
    }

    /**
     * A ContinuationImpl's existing cancellable is reused only while isActive; an inactive or
     * missing one is replaced by a new instance built with mode 2. Any other delegate always gets
     * a fresh instance built with mode 1.
     */
    public static final CancellableContinuationImpl getOrCreateContinuation(Continuation delegate) {
        if (!(delegate instanceof ContinuationImpl)) {
            return new CancellableContinuationImpl<>(delegate, 1);
        }
        CancellableContinuationImpl reusable = ((ContinuationImpl) delegate).getCancellable();
        if (reusable == null || !reusable.isActive()) {
            reusable = null;
        }
        return reusable == null ? new CancellableContinuationImpl<>(delegate, 2) : reusable;
    }

    /**
     * Builds a generic http VIEW intent and keeps each handler whose package also answers the
     * Custom Tabs service action. No candidates gives null and one candidate is returned directly.
     * With several, the system default handler wins if it is a candidate and no resolved handler
     * has a specialized filter; otherwise the first Chrome package found in the fixed order below
     * is used.
     */
    public static String getPreferredBrowserPackage(Context context) {
        String str = preferredBrowserPackage;
        if (str != null) {
            return str;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultHandler = packageManager.resolveActivity(intent, 0);
        String packageString;
        if (defaultHandler != null) {
            packageString = defaultHandler.activityInfo.packageName;
            // packageString stays null when nothing resolves the intent, which later skips the
            // default-handler preference.
            Logger.debug(Strings.concat("default handler ", packageString));
        } else {
            packageString = null;
        }

        List<ResolveInfo> parameter = packageManager.queryIntentActivities(intent, 0);

        // Browsers that also provide a Custom Tabs service
        ArrayList arrayList = new ArrayList<>();
        for (ResolveInfo resolveInfo : parameter) {
            Intent intent3 = new Intent();
            intent3.setAction("android.support.customtabs.action.CustomTabsService");
            intent3.setPackage(resolveInfo.activityInfo.packageName);

            if (packageManager.resolveService(intent3, 0) != null) {
                arrayList.add(resolveInfo.activityInfo.packageName);
                Logger.debug("add pkg " + resolveInfo.activityInfo.packageName);
            }
        }

        // Example: candidates A and B with default handler B and no specialized filters returns B;
        // if the default is not a candidate, the Chrome checks decide.
        if (arrayList.isEmpty()) {
            preferredBrowserPackage = null;
        } else if (arrayList.size() == 1) {
            preferredBrowserPackage = (String) arrayList.get(0);
        } else {
            // TextUtils.isEmpty also treats a null default handler as empty.
            if (!TextUtils.isEmpty(packageString)) {
                // A default handler with a specialized filter (authority and path) is not a plain browser
                boolean hasSpecialized = false;
                try {
                    // PackageManager.GET_RESOLVED_FILTER fills resolveInfo.filter. Without it, every
                    // filter would be null and no handler would count as specialized.
                    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                    if (list != null && list.size() != 0) {
                        for (ResolveInfo resolveInfo : list) {
                            IntentFilter filter = resolveInfo.filter;
                            // A handler counts as specialized only when its filter has at least
                            // one data authority and at least one data path and it has
                            // activityInfo; a single such handler among all results blocks the
                            // default-handler shortcut.
                            if (filter == null || filter.countDataAuthorities() == 0
                                    || filter.countDataPaths() == 0 || resolveInfo.activityInfo == null) {
                                continue;
                            }
                            hasSpecialized = true;
                            break;
                        }
                    }
                } catch (RuntimeException e) {
                    Logger.warning("Runtime exception while getting specialized handlers");
                }

                if (!hasSpecialized && arrayList.contains(packageString)) {
                    preferredBrowserPackage = packageString;
                    Logger.debug(Strings.newBuilder("returning ").append(preferredBrowserPackage).toString());
                    return preferredBrowserPackage;
                }
            }

            // If none of these packages is a candidate, the cached field stays null, so null is
            // returned.
            if (arrayList.contains("com.android.chrome")) {
                preferredBrowserPackage = "com.android.chrome";
            } else if (arrayList.contains("com.chrome.beta")) {
                preferredBrowserPackage = "com.chrome.beta";
            } else if (arrayList.contains("com.chrome.dev")) {
                preferredBrowserPackage = "com.chrome.dev";
            } else if (arrayList.contains("com.google.android.apps.chrome")) {
                preferredBrowserPackage = "com.google.android.apps.chrome";
            }
        }

        Logger.debug(Strings.newBuilder("returning ").append(preferredBrowserPackage).toString());
        return preferredBrowserPackage;
    }

    /**
     * True only for a StateValue whose code is 6; every other ContentScopeState subtype maps to
     * code 0 and gives false.
     */
    public static final boolean isTerminalState(ContentScope.ContentScopeState contentScopeState) {
        Assertions.checkNotNullParameter(contentScopeState, "<this>");
        ContentScope.ContentScopeState.StateValue stateValue2 = (contentScopeState instanceof ContentScope.ContentScopeState.StateValue) ? (ContentScope.ContentScopeState.StateValue) contentScopeState : null;
        int code = stateValue2 != null ? stateValue2.code : 0;
        return code == 6;
    }

    /**
     * CoroutineLiveData runs function2 with no extra context elements; 5000 is its timeout in
     * milliseconds before the block is cancelled after the last observer goes away.
     */
    public static LiveData createLiveData(Function2 function2) {
        EmptyContext context = EmptyContext.INSTANCE;
        return new CoroutineLiveData<>(context, 5000L, function2);
    }

    /**
     * Always clears the group first, so a null bindingComponent leaves it empty.
     */
    public static final void replaceView(ViewGroup viewGroup, BindingComponent bindingComponent) {
        Assertions.checkNotNullParameter(viewGroup, "viewGroup");
        viewGroup.removeAllViews();
        if (bindingComponent != null) {
            viewGroup.addView(createViewForContainer(viewGroup, bindingComponent));
        }
    }

    /**
     * An absent property returns defaultValue without any range check. A present one must be a
     * decimal long inside minValue..maxValue inclusive, or IllegalStateException is thrown.
     * Example: "+42" gives 42 and "-7" gives -7. "", "-", "12a" and a value past the long range
     * are all malformed.
     */
    public static final long getLongProperty(String propertyName, long defaultValue, long minValue, long maxValue) {
        String systemProperty = getSystemProperty(propertyName);
        if (systemProperty != null) {
            Assertions.checkRadix(10);
            int length = systemProperty.length();
            // Parses the value as a decimal long; null when it is malformed or overflows
            Long longValue;
            parsed: {
                malformed: {
                    if (length != 0) {
                        char firstChar = systemProperty.charAt(0);
                        // Characters below '0' include the '+' and '-' signs; a lone sign with no
                        // digits is malformed.
                        int comparison = Assertions.compare(firstChar, 48);
                        // Digits are accumulated as a negative number against this limit:
                        // -Long.MAX_VALUE for positive input and Long.MIN_VALUE for negative
                        // input, so "-9223372036854775808" still fits.
                        long limit = -9223372036854775807L;
                        int negative;
                        int index;
                        if (comparison < 0) {
                            if (length == 1) {
                                break malformed;
                            }
                            if (firstChar != '-') {
                                if (firstChar != '+') {
                                    break malformed;
                                }
                                negative = 0;
                                index = 1;
                            } else {
                                limit = Long.MIN_VALUE;
                                index = 1;
                                negative = index;
                            }
                        } else {
                            index = 0;
                            negative = index;
                        }
                        long result = 0L;
                        // The first time result drops below this starting bound, the bound is
                        // replaced by limit / 10; a result below limit / 10 cannot be multiplied
                        // by 10 without passing limit.
                        long multiplyLimit = -256204778801521550L;
                        while (true) {
                            if (index >= length) {
                                // For "123" result runs -1, -12, -123; a positive input is negated
                                // to 123, while a negative input keeps the accumulated value.
                                if (negative != 0) {
                                    longValue = result;
                                    break parsed;
                                }
                                longValue = -result;
                                break parsed;
                            }
                            int digit = Character.digit((int) systemProperty.charAt(index), 10);
                            if (digit < 0) {
                                break;
                            }
                            if (result < multiplyLimit) {
                                if (multiplyLimit != -256204778801521550L) {
                                    break;
                                }
                                multiplyLimit = limit / 10;
                                if (result < multiplyLimit) {
                                    break;
                                }
                            }
                            long multiplied = result * 10;
                            long digitValue = digit;
                            // If subtracting the digit would go below limit, the value overflows
                            // and is treated as malformed.
                            if (multiplied < limit + digitValue) {
                                break;
                            }
                            result = multiplied - digitValue;
                            index++;
                        }
                    }
                }
                // Reached after any break out of the parse, whether for a bad character, a missing
                // digit or overflow.
                longValue = null;
            }

            if (longValue == null) {
                throw new IllegalStateException(("System property '" + propertyName + "' has unrecognized value '" + systemProperty + "'").toString());
            }
            defaultValue = longValue;
            if (!(minValue <= defaultValue && defaultValue <= maxValue)) {
                throw new IllegalStateException(("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue + ", but is '" + defaultValue + "'").toString());
            }
        }
        return defaultValue;
    }

    /**
     * A SecurityException is swallowed, so a blocked read looks the same as an absent property:
     * null.
     */
    public static final String getSystemProperty(String propertyName) {
        int defaultValue = SystemProperties.DEFAULT_VALUE;
        String value = null;

        try {
            value = System.getProperty(propertyName);
        } catch (SecurityException unused) {
        }

        return value;
    }

    /**
     * Keys are copied in the order keys() yields them into a LinkedHashMap. Values are stored as
     * get returns them, so nested objects and arrays are not converted.
     */
    public static final Map jsonToMap(JSONObject jsonObject) throws JSONException {
        Iterator<String> iterator = jsonObject.keys();
        Assertions.checkNotNullExpressionValue(iterator, "keys()");
        Sequence keys = AuthChecks.toSequence(iterator);

        Map mutableMap2 = new LinkedHashMap<>();

        for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
            Object next = keyIterator.next();
            mutableMap2.put(next, jsonObject.get((String) next));
        }

        return mutableMap2;
    }

    /**
     * The first application passed in builds the shared instance; later calls return it and ignore
     * their argument.
     */
    @Override
    public synchronized EntryPointDependencies getOrCreateCache(KurogoApplication application) {
        Assertions.checkNotNullParameter(application, "application");
        EntryPointDependenciesImpl instance = AppLinks.cachedInstance;
        if (instance == null) {
            instance = new EntryPointDependenciesImpl(application);
            AppLinks.cachedInstance = instance;
        }
        return instance;
    }

    public static ChannelRegistry createRegistry() {
        return new DefaultChannelRegistry(null);
    }

    /**
     * The cancellable must be a CancellableContinuationImpl; any other implementation fails the
     * cast with ClassCastException.
     */
    public static final void registerCancelHandler(Cancellable cancellable, CancelHandler handler) {
        InvokeOnCancel invokeOnCancel = new InvokeOnCancel(handler, 0);
        ((CancellableContinuationImpl) cancellable).invokeOnCancellation(invokeOnCancel);
    }

    /**
     * An empty collection becomes null and a non-empty one is returned as the same object.
     */
    public static final Collection nullIfEmpty(Collection collection) {
        Assertions.checkNotNullParameter(collection, "<this>");
        return collection.isEmpty() ? null : collection;
    }

    /**
     * The match is case-sensitive: "POST" and "get" both count as mutating, only "GET" and "HEAD"
     * do not.
     */
    public static final boolean isMutatingMethod(String method) {
        Assertions.checkNotNullParameter(method, "method");
        return !Assertions.areEqual(method, "GET") && !Assertions.areEqual(method, "HEAD");
    }

    /**
     * The bounds are int values, so a value that passes the range check always fits back into int
     * without loss.
     */
    public static final int getIntProperty(String propertyName, int defaultValue, int minValue, int maxValue) {
        return (int) getLongProperty(propertyName, (long) defaultValue, (long) minValue, (long) maxValue);
    }

    /**
     * Any present value other than "true" in any letter case, such as "yes" or "1", gives false;
     * only an absent or unreadable property keeps defaultValue.
     */
    public static final boolean getBooleanProperty(String propertyName, boolean defaultValue) {
        String systemProperty = getSystemProperty(propertyName);
        if (systemProperty != null) {
            defaultValue = Boolean.parseBoolean(systemProperty);
        }
        return defaultValue;
    }

    /**
     * Mask bit 4 sets minValue to 1 and bit 8 sets maxValue to Integer.MAX_VALUE; with mask 12 the
     * allowed range is 1..Integer.MAX_VALUE whatever was passed.
     */
    public static int getBoundedIntProperty$default(String propertyName, int defaultValue, int minValue, int maxValue, int mask) {
        if ((mask & 4) != 0) {
            minValue = 1;
        }
        if ((mask & 8) != 0) {
            maxValue = Integer.MAX_VALUE;
        }
        return getIntProperty(propertyName, defaultValue, minValue, maxValue);
    }

    /**
     * A present value of 0 or below fails the 1..Long.MAX_VALUE range check and throws.
     */
    public static long getPositiveLongProperty(String propertyName, long defaultValue) {
        return getLongProperty(propertyName, defaultValue, 1L, Long.MAX_VALUE);
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the given exception is thrown unchanged whatever its
        // type; the RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
