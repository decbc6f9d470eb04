package app.module;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects the activities of the lifecycle monitor's resume flow and resumes the timers of their WebViews.
 */
public final class InitResumeCollector implements FlowCollector<AppCompatActivity> {
    public final ActivityWebViewPauseResume webViewPauseResume;

    public InitResumeCollector(ActivityWebViewPauseResume webViewPauseResume, Continuation<? super Unit> completion) {
        this.webViewPauseResume = webViewPauseResume;
    }

    @Override
    public Object emit(AppCompatActivity activity, Continuation<? super Unit> continuation) {
        InitResumeCollectorKt.initResumeCollector(webViewPauseResume, activity);
        return Unit.INSTANCE;
    }
}
