package analytics;

/** Whether usage events may be recorded. */
public interface AnalyticsSettings {
    boolean isEnabled();
}
