package store;

import java.util.Map;

import app.events.LatestValueHolder;

/** The app's config values, latest first. */
public final class ConfigStore {
    public final LatestValueHolder<Map<String, String>> values;

    public ConfigStore(LatestValueHolder<Map<String, String>> values) {
        this.values = values;
    }
}
