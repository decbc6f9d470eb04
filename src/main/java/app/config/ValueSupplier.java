/*
 * Shared ThunkFunction instances, each computing a value on every invoke according to its type.
 * Type 0 returns the current Unix time in whole seconds, truncated from milliseconds. Type 1
 * returns AppConfig.getAppUrl(). Any other type, including the one held by appIdSource, returns
 * the package name.
 */
package app.config;

import app.functions.ThunkFunction;

import welbemex.kurogo.application.KurogoApplication;

public final class ValueSupplier implements ThunkFunction {

    public ValueSupplier(int type) {
        super();
        this.type = type;
    }

    public final int type;

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                String kurogoUrl = KurogoApplication.kurogoUrl;
                return System.currentTimeMillis() / 1000L;
            case 1:
                return AppConfig.getAppUrl();
            default:
                return AppConfig.getAppPackage();
        }
    }

    public final static ValueSupplier timestamp = new ValueSupplier(0);
    public final static ValueSupplier appUrlSource = new ValueSupplier(1);
    public final static ValueSupplier appIdSource = new ValueSupplier(2);
}
