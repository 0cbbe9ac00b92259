/*
 * Sends one event request asynchronously with OkHttp, using a client restricted to the
 * COMPATIBLE_TLS connection spec. It can also save a call's JSON body to the store for a later
 * resend. Saving is skipped when the body is missing or cannot be read as JSON.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import eventapi.EventStorageApi;
import eventdata.EventStorage;

public final class EventSender {

    final SharedPreferences preferences;
    final EventStorageApi storage;
    /**
     * The callback is given this sender so it can reach the sender's store and preferences.
     */
    final Callback callback = new EventSenderCallback(this);
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.COMPATIBLE_TLS))
            .build();

    public EventSender(SharedPreferences preferences, EventStorageApi storage) {
        this.preferences = preferences;
        this.storage = storage;
    }

    /**
     * Exposes the private storeCall to code outside this class that holds a sender.
     */
    public static void storeRequest(EventSender eventSender, Call call) {
        eventSender.storeCall(call);
    }

    /**
     * Writes the body into an in-memory buffer and parses it as UTF-8 JSON; an I/O or parse error
     * returns null.
     */
    private JSONObject bodyToJson(RequestBody body) {
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
            return new JSONObject(buffer.readUtf8());
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public void send(Request request) {
        // Returns at once; the outcome goes to the callback on OkHttp's dispatcher thread.
        client.newCall(request).enqueue(callback);
    }

    private void storeCall(Call call) {
        RequestBody requestBody = call.request().body();

        if (requestBody == null) {
            return;
        }

        JSONObject requestJson = bodyToJson(requestBody);

        if (requestJson == null) {
            return;
        }

        ((EventStorage) storage).store(preferences, requestJson);
    }
}
