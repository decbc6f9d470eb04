package app.module;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects the activities of the lifecycle monitor's stop flow and pauses the timers of their WebViews.
 */
public final class InitPauseCollector implements FlowCollector<AppCompatActivity> {
    public final ActivityWebViewPauseResume webViewPauseResume;

    public InitPauseCollector(ActivityWebViewPauseResume webViewPauseResume, Continuation<? super Unit> completion) {
        this.webViewPauseResume = webViewPauseResume;
    }

    @Override
    public Object emit(AppCompatActivity activity, Continuation<? super Unit> continuation) {
        InitPauseCollectorKt.initPauseCollector(webViewPauseResume, activity);
        return Unit.INSTANCE;
    }
}
