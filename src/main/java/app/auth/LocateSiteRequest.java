/*
 * Requests kurogo/locatesite and turns the prompt object in the reply into a map from key to text.
 * handleLocateResponse creates a fresh parser, reads the body through it (which calls parse), and
 * then posts an AlertDialogRunnable to the current activity unless a dialog with equal messages is
 * already showing.
 */
package app.auth;

import app.http.HttpBody;
import app.http.HttpResponse;
import app.zallerex.AlertDialogRunnable;
import app.zallerex.DialogUtils;
import logging.Logger;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import welbemex.kurogo.application.KurogoApplication;

public final class LocateSiteRequest extends BaseRequest {
    /**
     * Filled by parse; entries whose value is missing or JSON null are skipped. An empty map means
     * no dialog is shown.
     */
    public volatile HashMap<String, String> promptMessages = new HashMap<>();
    public static volatile boolean dialogPending = false;
    /**
     * Passed unchanged as the third argument of parseResponse.
     */
    public boolean promptOnly = true;


    public LocateSiteRequest() {
        super("kurogo", "locatesite");
    }

    public LocateSiteRequest(final boolean promptOnly) {
        super("kurogo", "locatesite");
        this.promptOnly = promptOnly;
    }

    @Override
    public final boolean parse(final JsonNode node) {
        JsonNode val;
        val = node.get("prompt");
        // Without a prompt object, parse returns false and promptMessages stays empty.
        if (null == val || val.isNull()) {
            return false;
        }
        final Iterator<Map.Entry<String, JsonNode>> fields;
        fields = val.fields();
        Map.Entry<String, JsonNode> fieldEntry;
        while (fields.hasNext()) {
            fieldEntry = fields.next();
            if (null != fieldEntry
                    && null != fieldEntry.getKey()
                    && null != fieldEntry.getValue()
                    && !fieldEntry.getValue().isNull()) {
                promptMessages.put(fieldEntry.getKey(), fieldEntry.getValue().asText());
            }
        }
        val = node.get("summary");
        if (val != null) {
            val.isNull();
        }
        return true;

    }

    public final void handleLocateResponse(final HttpResponse response) throws IOException {
        Logger.info("Locatesite response");
        parser = new ApiResponse();
        if (AuthChecks.shouldSkipResponse(response)) {
            return;
        }

        if (response.isSuccessful()) {
            final HttpBody body = response.body;
            if (body != null) {
                final String bodyString = body.string();
                final boolean parseSuccess = parser.parseResponse(bodyString, this, promptOnly);
                final boolean responseOk = parser.responseOk;

                Logger.info(LogMessages.withFlag("parse success? ", parseSuccess));

                // No dialog is shown when there is no current activity or the parser did not mark
                // the response as OK; the response is closed before returning.
                if (KurogoApplication.instance.currentActivity == null || !responseOk) {
                    response.close();
                    return;
                }
                if (!dialogPending && !promptMessages.isEmpty()) {
                    final HashMap<String, String> messages = promptMessages;
                    // Locking on DialogUtils.class makes the showing-check and the write to
                    // dialogArgs a single step. A second response with equal messages posts
                    // nothing while the first dialog is showing, while different messages post a
                    // new dialog.
                    synchronized (DialogUtils.class) {
                        if (!DialogUtils.dialogShowing || !messages.equals(DialogUtils.dialogArgs)) {
                            DialogUtils.dialogArgs = messages;
                            KurogoApplication.instance.currentActivity.runOnUiThread(new AlertDialogRunnable(messages));
                        }
                    }
                    Logger.info("Locatesite dialog to show");

                }
            }
        }
        // Every path that reaches the end clears dialogPending and closes the response; the two
        // early returns above skip this.
        dialogPending = false;
        response.close();
    }
}
