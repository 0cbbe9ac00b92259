package com.talmevex.adsdk.inner.report;

import android.content.Context;

import com.talmevex.adsdk.base.core.RetryPolicy;
import com.talmevex.adsdk.base.common.AdUnit;
import com.talmevex.adsdk.base.common.EventSender;
import com.talmevex.adsdk.base.storage.event.model.EventRecord;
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
     * schedules a retry through {@link EventReporter$2}.
     */
    public void report(final String name, final JSONObject payload) {
        // Runs later on TaskRunner. The payload is turned into text only at that point, so changes
        // made to it before the task runs are sent.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                EventRecord record = new EventRecord(name, payload.toString());
                record.toString();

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
                eventSender.send(data, new EventReporter$2(EventReporter.this, record));
            }
        });
    }
}
