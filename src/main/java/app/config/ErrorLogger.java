/*
 * A Function3 used through its shared instance. It ignores the receiver, casts the second argument
 * to String and the third to Throwable, logs them as an error and returns Unit.
 */
package app.config;

import kotlin.jvm.functions.Function3;

import logging.Logger;

import welbemex.kurogo.application.KurogoApplication;

import kotlin.Unit;

public final class ErrorLogger implements Function3 {
    public final static ErrorLogger instance = new ErrorLogger();

    @Override
    public final Object invoke(Object receiver, Object message, Object error) {
        String text = (String) message;
        Throwable throwable = (Throwable) error;

        String kurogoUrl = KurogoApplication.kurogoUrl;

        Logger.error(throwable, text);
        return Unit.INSTANCE;
    }

    public ErrorLogger() {
    }

}
