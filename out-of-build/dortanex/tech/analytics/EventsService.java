/*
 * Builds analytic event records and sends them from one background worker thread that all
 * instances share. The first instance built with a Context sets the static SharedPreferences store
 * and bundle ID, then queues a resend of the events already in that store. makeEvent copies the
 * instance's fields on the caller's thread. On the worker it then raises the step counter, builds
 * an EventRequest, converts it to an HTTP request and hands that to EventSender with the shared
 * store. Until some instance has set the bundle ID, makeEvent drops every event.
 */
package dortanex.tech.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.security.SecureRandom;

import okhttp3.Request;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.analytics.domain.usecases.EventRequestConverter;
import dortanex.tech.analytics.domain.usecases.StoredEventsLoader;
import dortanex.tech.analytics.domain.usecases.EventSender;
import dortanex.tech.analytics.domain.usecases.StoredEventSender;
import dortanex.tech.unfiled.AnalyticPayload;

import eventdata.EventStorage;
import eventdata.JsonRequestBuilder;

public class EventsService {
    private static final String TAG = "dortanex-event-service";
    /**
     * One background thread serves every instance, so all posted tasks run one at a time in the
     * order they were posted.
     */
    static private final HandlerThread WORKER_THREAD = new HandlerThread("dortanex-events-worker", Process.THREAD_PRIORITY_BACKGROUND);
    static private final Handler WORKER;
    static private String bundleID;
    public String publisherID;
    public String placementName;
    public String cabinetName;
    public String adFormat;
    static private SharedPreferences storage;
    private final String parentRequestID;
    private final String randomRequestID;
    /**
     * Changed only inside tasks on the worker thread, so increments never overlap; an instance's
     * first event gets step 1.
     */
    private int step;

    static {
        WORKER_THREAD.start();
        WORKER = new Handler(WORKER_THREAD.getLooper());
    }

    public EventsService() {
        parentRequestID = generateRandomRequestID();
        randomRequestID = generateRandomRequestID();
    }

    public EventsService(Context context) {
        // Only an instance that finds the static store unset sets it and queues the resend of
        // stored events; later instances reuse that store.
        if (EventsService.storage == null) {
            setStorage(context.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE));
            // Posted after the store is set, so the resend runs on the worker and reads a non-null
            // store without blocking the caller.
            WORKER.post(this::sendExistedEvents);
        }

        if (EventsService.bundleID == null) {
            setBundleID(context.getPackageName());
        }

        parentRequestID = generateRandomRequestID();
        randomRequestID = generateRandomRequestID();
    }

    /**
     * Makes 12 random bytes and formats each as two lowercase hex digits, giving 24 characters; a
     * negative byte such as -1 formats as "ff".
     */
    private String generateRandomRequestID() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[12];
        secureRandom.nextBytes(randomBytes);

        StringBuilder hexString = new StringBuilder();
        for (byte b : randomBytes) {
            hexString.append(String.format("%02x", b));
        }

        return hexString.toString();
    }

    /**
     * Loads every stored event and resends each key through its own StoredEventSender, whose call
     * completes asynchronously.
     */
    private void sendExistedEvents() {
        var requestFactory = new JsonRequestBuilder();
        var storageApi = new EventStorage();
        var storedEvents = new StoredEventsLoader(storageApi).load(EventsService.storage);

        for (var key : storedEvents.keySet()) {
            new StoredEventSender(EventsService.storage, key, storageApi).resend(requestFactory);
        }
    }

    static private void setBundleID(String bundleID) {
        EventsService.bundleID = bundleID;
    }

    private void setStep(int step) {
        this.step = step;
    }

    static private void setStorage(SharedPreferences storage) {
        EventsService.storage = storage;
    }

    public void makeEvent(final String status, final AnalyticPayload analytic, final String fileName, final String originalRequestID) {
        // An instance built without a Context never sets the bundle ID, so events are ignored
        // unless a Context instance exists.
        if (bundleID == null)
            return;

        // These copies fix the values at call time, so setter calls made after this one do not
        // change an event that is already queued.
        final String publisherID = this.publisherID;
        final String placementName = this.placementName;
        final String cabinetName = this.cabinetName;
        final String adFormat = this.adFormat;
        final String parentRequestID = this.parentRequestID;
        final String randomRequestID = this.randomRequestID;

        WORKER.post(() -> {
            this.setStep(this.step + 1);

            // An empty requestID in the payload is replaced by this instance's own random ID; the
            // step passed is the one just raised.
            EventRequest event = new EventRequest(
                    analytic.requestID.isEmpty() ? randomRequestID : analytic.requestID,
                    analytic.drumRequestID,
                    parentRequestID,
                    status,
                    this.step,
                    fileName,
                    originalRequestID,
                    bundleID,
                    publisherID,
                    placementName,
                    cabinetName,
                    adFormat
            );
            Log.i(TAG, "Prepared event: " + event);
            var requestFactory = new JsonRequestBuilder();
            var storageApi = new EventStorage();
            Request request = new EventRequestConverter(requestFactory).convert(event);
            // If conversion gives null the event is dropped and never stored.
            if (request == null)
                return;
            new EventSender(EventsService.storage, storageApi).send(request);
        });
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setPublisherID(String publisherID) {
        this.publisherID = publisherID;
    }

}
