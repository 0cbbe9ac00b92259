package com.talmevex.adsdk.controller.loader;

import com.talmevex.adsdk.api.AdCallback;

/**
 * Runnable created by {@link AdLoader}.
 *
 * <p>Starts the timer, then requests the config through {@code configLoader} with position
 * {@code 1}. Depending on the result:
 * <ul>
 *   <li>{@code onSuccess} — calls {@link AdLoader#notifyLoaded(AdLoader, AdLoader.Request)}.</li>
 *   <li>{@code onFailure} — if {@code retryPolicy.canRetry()} holds, the load still proceeds
 *       through {@link AdLoader#notifyLoaded(AdLoader, AdLoader.Request)}; otherwise the request
 *       fails with error {@code 1008}.</li>
 * </ul>
 */
public final class AdLoader$4 implements Runnable {

    /** The outer {@link AdLoader} that owns this Runnable. */
    final AdLoader outer;
    /** Developer callback handed over by the outer loader. */
    final AdCallback callback;
    /** The load request being processed; forwarded to {@code notifyLoaded} or {@code fail}. */
    final AdLoader.Request request;

    /**
     * @param outer    the enclosing {@link AdLoader}
     * @param callback developer callback
     * @param request  the load request being processed
     */
    public AdLoader$4(AdLoader outer, AdCallback callback, AdLoader.Request request) {
        this.outer    = outer;
        this.callback = callback;
        this.request  = request;
    }

    /**
     * Starts the timer and requests the config; continues the load on success, and on failure
     * continues or fails the request depending on {@code retryPolicy.canRetry()}.
     */
    @Override
    public final void run() {
        // The timer starts before the config request because load can call back before it returns.
        outer.timer.start();
        // Position 1 is passed through for event reporting; a cached config status of 4 or 5
        // answers synchronously, inside this call.
        outer.configLoader.load(new ConfigLoader.Listener() {
            @Override
            public final void onSuccess(int status) {
                ((AdCallback) request.callback).onSuccess(status);
                AdLoader.notifyLoaded(outer, request);
            }

            @Override
            public final void onFailure(int status, int error, String msg) {
                ((AdCallback) request.callback).onSuccess(status);
                // While the retry policy still allows retries, a config failure does not end the
                // load; it proceeds exactly as on success.
                if (outer.retryPolicy.canRetry()) {
                    AdLoader.notifyLoaded(outer, request);
                } else {
                    // With no retry left, the request fails with 1008 and carries the server
                    // message.
                    outer.fail(request, 1008, msg);
                }
            }
        }, 1);
    }
}
