/*
 * Resends one stored event named by its key. It reads the event's JSON from the store and deletes
 * the key when no body comes back. Otherwise it builds a request from that JSON and enqueues it
 * with a StoredEventCallback, which deletes the entry once the server answers 200.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.Collections;

import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import eventapi.EventStorageApi;
import eventapi.JsonRequestFactory;
import eventdata.EventStorage;
import eventdata.JsonRequestBuilder;

public final class StoredEventSender {

    final SharedPreferences preferences;
    final EventStorageApi storage;
    final String key;
    /**
     * Built with this sender so the callback can remove this exact key from these preferences.
     */
    final Callback responseCallback = new StoredEventCallback(this);
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
            .build();

    public StoredEventSender(SharedPreferences preferences, String key, EventStorageApi storage) {
        this.preferences = preferences;
        this.storage = storage;
        this.key = key;
    }

    /**
     * Works only when requestFactory is a JsonRequestBuilder and storage is an EventStorage,
     * because both are cast.
     */
    public void resend(JsonRequestFactory requestFactory) {
        JSONObject body = ((EventStorage) storage).get(preferences, key);
        if (body == null) {
            ((EventStorage) storage).remove(preferences, key);
        } else {
            // The request is built straight from the stored JSON body.
            Request request = ((JsonRequestBuilder) requestFactory).build(body);
            client.newCall(request).enqueue(responseCallback);
        }
    }

}
