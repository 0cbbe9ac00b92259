/*
 * Handles the response to a resent stored event. The stored entry is removed only on HTTP 200; any
 * other status or a network failure leaves it for a later resend.
 */
package dortanex.tech.analytics.domain.usecases;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import eventdata.EventStorage;

public final class StoredEventCallback implements Callback {

    final StoredEventSender sender;

    public StoredEventCallback(StoredEventSender sender) {
        this.sender = sender;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Delivered: drop the stored copy
            if (response.code() == 200) {
                ((EventStorage) sender.storage).remove(sender.preferences, sender.key);
            }
        } finally {
            // Closing in finally releases the response even if removing the entry throws.
            response.close();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {}
}
