package app.config;

import app.functions.Function3;

import logging.Logger;

import welbemex.kurogo.application.KurogoApplication;

import values.UnitValue;

public final class ErrorLogger implements Function3 {
    public final static ErrorLogger instance = new ErrorLogger();

    @Override
    public final Object invoke(Object receiver, Object message, Object error) {
        String text = (String) message;
        Throwable throwable = (Throwable) error;

        String kurogoUrl = KurogoApplication.kurogoUrl;

        Logger.error(throwable, text);
        return UnitValue.INSTANCE;
    }

    public ErrorLogger() {
    }

}
