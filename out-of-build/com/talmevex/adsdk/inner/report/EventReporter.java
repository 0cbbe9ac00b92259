package com.talmevex.adsdk.inner.report;

import android.content.Context;

import com.talmevex.adsdk.base.core.RetryPolicy;
import com.talmevex.adsdk.base.common.AdUnit;
import com.talmevex.adsdk.base.common.EventSender;
import com.talmevex.adsdk.base.storage.event.model.EventRecord;
import com.talmevex.adsdk.base.common.throttle.ThrottleChecker;
import com.talmevex.adsdk.inner.event.task.TaskRunner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {
    final Context context;
    final EventSender eventSender;
    final RetryPolicy retryPolicy;
    final AdUnit adUnit;

    public EventReporter(Context context, RetryPolicy retryPolicy, EventSender eventSender, AdUnit adUnit) {
        this.context = context;
        this.retryPolicy = retryPolicy;
        this.eventSender = eventSender;
        this.adUnit = adUnit;
    }

    /**
     * Asynchronously wraps the event in an {@link EventRecord} and sends it; a failed send
     * schedules a retry through {@link UploadCallback}.
     */
    public void report(final String name, final JSONObject payload) {
        // Runs later on TaskRunner. The payload is turned into text only at that point, so changes
        // made to it before the task runs are sent.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                EventRecord record = new EventRecord(name, payload.toString());

                // Attach the mediation info to the payload
                JSONObject event = null;
                try {
                    // If the stored text does not parse, event stays null and is still sent as
                    // "event": null.
                    event = new JSONObject(record.payload);
                    Object value = adUnit.getExtra("mediation");
                    // Mediation is attached only when the ad unit extra is a JSONObject.
                    if(value instanceof JSONObject) {
                        event.put("mediation", value);
                    }
                } catch (JSONException ignored) {
                }

                // Send
                Map<String , Object> data = new HashMap<String, Object>();
                data.put("event", event);
                // The same record object goes to the callback, so a retry keeps its attempts count
                // and creation time.
                eventSender.send(data, new UploadCallback(EventReporter.this, record));
            }
        });
    }

    /**
     * {@link EventSender.SendCallback} for one event upload.
     *
     * <p>On failure it schedules a {@link RetryRunner} that re-attempts delivery of the record.
     */
    static final class UploadCallback implements EventSender.SendCallback {
        /** Outer {@link EventReporter} used for the retry. */
        final EventReporter reporter;

        /** The event whose upload this callback is tracking. */
        final EventRecord record;

        /**
         * Creates a callback bound to the given reporter and event record.
         *
         * @param reporter the {@link EventReporter} to retry on
         * @param record   the event being tracked
         */
        UploadCallback(EventReporter reporter, EventRecord record) {
            this.reporter = reporter;
            this.record = record;
        }

        /**
         * Upload succeeded — no retry.
         */
        @Override
        public void onSuccess() {
        }

        /**
         * Upload failed — schedules a {@link RetryRunner} to re-attempt delivery.
         */
        @Override
        public void onFailure() {
            // Each failure schedules exactly one retry runner for this record. That runner sends with
            // a new callback of this type, so failures keep chaining until the runner stops.
            TaskRunner.schedule(new RetryRunner(reporter, record));
        }
    }

    /**
     * Retry runner scheduled by {@link UploadCallback} after a failed upload.
     *
     * <p>If {@link ThrottleChecker#isBusy} reports the context as busy, the runner is scheduled again
     * without counting an attempt. Otherwise it counts an attempt and re-sends the record, unless the
     * attempt count has reached {@code min(10, maxAttempts)} and the record is also at least
     * {@code delayMillis} old.
     */
    static final class RetryRunner implements Runnable {
        /** Outer {@link EventReporter} that owns the retry policy and sender. */
        final EventReporter reporter;
        /**
         * Shared across all retries of one event, so its attempts counter carries over between runs.
         */
        final EventRecord record;

        /**
         * Creates a retry runner bound to the given reporter and record.
         *
         * @param reporter the enclosing {@link EventReporter}
         * @param record   the event to re-send
         */
        RetryRunner(EventReporter reporter, EventRecord record) {
            this.reporter = reporter;
            this.record = record;
        }

        /**
         * Re-sends the record or stops retrying it.
         */
        @Override
        public void run() {
            // Busy: try again later without counting an attempt
            if (ThrottleChecker.isBusy(reporter.context)) {
                // No attempt limit applies while busy; the runner keeps rescheduling itself.
                TaskRunner.schedule(new RetryRunner(reporter, record));
                return;
            }
            record.attempts++;
            // Capped at 10 even when the policy allows more.
            final int maxAttempts = Math.min(10, reporter.retryPolicy.maxAttempts);
            final long delayMillis = reporter.retryPolicy.delayMillis;
            // Retrying stops only when both limits are met. For example, with maxAttempts 3 and
            // delayMillis 60000, a third attempt at 20 s still sends, while a later attempt once the
            // record is 60 s old stops.
            boolean retryable = !(record.attempts >= maxAttempts && System.currentTimeMillis() - record.createdAt >= delayMillis);
            if (retryable) {
                if(record != null) {
                    JSONObject event = null;
                    try {
                        event = new JSONObject(record.payload);
                        // The mediation value is read again here, so a retry carries the current extra
                        // rather than the one from the first send.
                        Object value = reporter.adUnit.getExtra("mediation");
                        if(value instanceof JSONObject) {
                            event.put("mediation", value);
                        }
                    } catch (JSONException ignored) {
                    }
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("event", event);
                    reporter.eventSender.send(data, new UploadCallback(reporter, record));
                }
            } else {
                // Nothing is sent or scheduled here, so this record gets no further attempts.
            }
        }
    }
}
