/*
 * Reads the HTTP status, the first error reason and a message out of a Google JSON error response
 * once, at construction.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs;

import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;

/** The status code, first reason and message of a YouTube API error. */
public class GoogleErrorInfo {
    private final int code;
    private final String reason;
    private final String message;

    public GoogleErrorInfo(GoogleJsonResponseException e) {
        GoogleJsonError details = e.getDetails();
        code = e.getStatusCode();
        // Without parsed details, the HTTP status message stands in and reason stays null. For
        // example, a 403 whose first error gives quotaExceeded yields code 403 and reason
        // quotaExceeded.
        message = details == null ? e.getStatusMessage() : details.getMessage();
        reason = details == null || details.getErrors() == null || details.getErrors().isEmpty()
                ? null : details.getErrors().get(0).getReason();
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
