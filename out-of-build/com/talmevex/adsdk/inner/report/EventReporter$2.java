package com.talmevex.adsdk.inner.report;

import com.talmevex.adsdk.base.common.EventSender;
import com.talmevex.adsdk.base.storage.event.model.EventRecord;
import com.talmevex.adsdk.inner.event.task.TaskRunner;

/**
 * {@link EventSender.SendCallback} for one event upload.
 *
 * <p>On failure it schedules an {@link EventReporter$3} that re-attempts delivery of the record.
 */
final class EventReporter$2 implements EventSender.SendCallback {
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
    EventReporter$2(EventReporter reporter, EventRecord record) {
        this.reporter = reporter;
        this.record = record;
    }

    /**
     * Upload succeeded — no retry.
     */
    @Override
    public void onSuccess() {
        String name = record.name;
        String payload = record.payload;
    }

    /**
     * Upload failed — schedules an {@link EventReporter$3} to re-attempt delivery.
     */
    @Override
    public void onFailure() {
        String name = record.name;
        String payload = record.payload;
        // Each failure schedules exactly one retry runner for this record. That runner sends with
        // a new callback of this type, so failures keep chaining until the runner stops.
        TaskRunner.schedule(new EventReporter$3(reporter, record));
    }
}
