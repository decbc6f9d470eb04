package app.module;

/**
 * Holds the callback a pending dialog reports to; cleared once the dialog is answered.
 */
public class CallbackHolder {
    public Object callback;
}
