/*
 * A shared, stateless ThunkFunction that returns KurogoSite.baseUrl as it stands at each invoke
 * call.
 */
package app.config;

import app.functions.ThunkFunction;

import app.site.KurogoSite;

public final class DefaultValueAction implements ThunkFunction {
    @Override
    public final Object invoke() {
        return KurogoSite.baseUrl;
    }

    public DefaultValueAction() {
    }

    public final static DefaultValueAction instance = new DefaultValueAction();
}
