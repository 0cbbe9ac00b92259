package com.talmevex.adsdk.inner.report;

import com.talmevex.adsdk.base.common.throttle.ThrottleChecker;
import com.talmevex.adsdk.base.storage.event.model.EventRecord;
import com.talmevex.adsdk.inner.event.task.TaskRunner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retry runner scheduled by {@link EventReporter$2} after a failed upload.
 *
 * <p>If {@link ThrottleChecker#isBusy} reports the context as busy, the runner is scheduled again
 * without counting an attempt. Otherwise it counts an attempt and re-sends the record, unless the
 * attempt count has reached {@code min(10, maxAttempts)} and the record is also at least
 * {@code delayMillis} old.
 */
final class EventReporter$3 implements Runnable {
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
    EventReporter$3(EventReporter reporter, EventRecord record) {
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
            TaskRunner.schedule(new EventReporter$3(reporter, record));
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
                reporter.eventSender.send(data, new EventReporter$2(reporter, record));
            }
        } else {
            // Nothing is sent or scheduled here, so this record gets no further attempts.
            String name = record.name;
            long attempts = record.attempts;
        }
    }
}
