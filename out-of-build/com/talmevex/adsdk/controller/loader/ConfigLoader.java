package com.talmevex.adsdk.controller.loader;

import android.content.Context;
import android.os.SystemClock;

import com.talmevex.adsdk.api.AdError;
import com.talmevex.adsdk.base.core.SdkInstance;
import com.talmevex.adsdk.base.common.AdUnit;
import com.talmevex.adsdk.base.common.executor.BackgroundExecutor;
import com.talmevex.adsdk.base.common.utils.StringUtils;
import com.talmevex.adsdk.base.error.ErrorClassifier;
import com.talmevex.adsdk.controller.BaseController;
import com.talmevex.adsdk.controller.config.ConfigManager;
import com.talmevex.adsdk.controller.fetch.ConfigFetchTask;
import com.talmevex.adsdk.inner.stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ConfigLoader extends BaseController {
    private final Context context;

    /** Config store used to read/write the local cache and check throttle state. */
    final ConfigManager configManager;

    /** The ad unit this instance is responsible for. */
    private final AdUnit adUnit;

    /** {@link SystemClock#elapsedRealtime()} at the start of the last fetch; reset to 0 after a success. */
    long lastFetchedAtMs = -1;

    /**
     * Holds the currently in-flight {@link ConfigFetchTask}, or {@code null} when idle.
     * Serves as the "fetch in progress" flag.
     */
    private final AtomicReference<ConfigFetchTask> asyncFetcher;

    /**
     * Ordered queue of listeners waiting for the in-flight fetch to complete.
     */
    private final List<RetryGuard> pendingListeners;
    int pendingPosition;
    private int pendingStatus;

    /** Global retry counter — incremented on failures, reset on success. */
    final AtomicInteger retryCount;

    /**
     * Creates a new loader bound to the given ad unit and config manager.
     *
     * @param configManager the config store to read/write cached ad unit configurations
     * @param adUnit        the ad unit this loader is responsible for
     */
    public ConfigLoader(Context context, ConfigManager configManager, AdUnit adUnit) {
        this.context = context;
        this.adUnit = adUnit;
        this.configManager = configManager;
        this.pendingListeners = new ArrayList<RetryGuard>();
        this.asyncFetcher = new AtomicReference<ConfigFetchTask>();
        this.retryCount = new AtomicInteger(0);
    }

    /**
     * Kicks off a remote config fetch for the managed ad unit if conditions allow.
     *
     * <p>Guards applied before dispatching:
     * <ol>
     *   <li><b>Single-flight</b> — if a fetch is already in progress
     *       ({@code asyncFetcher} is set), the call is ignored.</li>
     *   <li><b>Throttle</b> — {@link ConfigManager#canFetch(int, long)} decides from the retry
     *       count and the last fetch time whether a fetch may start.</li>
     *   <li><b>Ad unit id</b> — an empty {@link AdUnit#getId()} fails the round with error
     *       {@code 700}.</li>
     * </ol>
     */
    private void fetch(int position, int status) {
        // Single-flight: a call made while a fetch is running returns without starting another
        // one.
        if (asyncFetcher.get() != null) return;
        // The throttle decision comes from retryCount and lastFetchedAtMs; after a success, both
        // are set to 0.
        if (!ConfigManager.canFetch(retryCount.get(), lastFetchedAtMs)) return;

        ConfigFetchTask task = new ConfigFetchTask(adUnit, SdkInstance.Holder.getInstance().requester, this);
        // The task is stored before the id check, so finish(700) below has a slot to clear and the
        // single-flight guard holds in the meantime.
        asyncFetcher.set(task);
        // Recorded before any early exit, because finish and both server callbacks read these
        // values.
        this.pendingPosition = position;
        this.pendingStatus = status;

        // An empty id never reaches the network. With several listeners queued, finish calls fetch
        // again, so each one fails with 700 in turn while the throttle allows it.
        if (StringUtils.isEmpty(adUnit.getId())) {
            finish(700, AdError.getMessage(700));
            return;
        }

        // Taken only when the request really goes out; the empty-id path leaves this timestamp
        // unchanged.
        lastFetchedAtMs = SystemClock.elapsedRealtime();
        asyncFetcher.get().execute();

    }

    @Override
    public void onStart() {

    }

    /**
     * Called by {@link ConfigFetchTask} when the config request fails.
     */
    @Override
    public void onError(int opEventType, final int error, final String message, Object context) {
        // Handling moves to background executor 3, so finish and the listeners run there.
        BackgroundExecutor.post(3, new Runnable() {
            @Override
            public void run() {
                String error_msg = "Error from server: " + message;
                final boolean isFallback = configManager.isFallback();
                finish(error, error_msg);
                final int eventCode;
                // Event code mapping: -1 gives 903, a retryable error gives 902, and anything else
                // gives 0.
                if (error == -1) {
                    eventCode = 903;
                } else if(ErrorClassifier.isRetryable(error)){
                    eventCode = 902;
                } else {
                    eventCode = 0;
                }
                // The reported count is the value before this failure; the counter then grows by
                // one.
                StatsReporter.report(0, eventCode, message, isFallback, pendingPosition, retryCount.getAndIncrement(), "");
            }
        });
    }

    /**
     * Common failure path — notifies the first queued listener and fetches again while
     * others are still waiting.
     */
    final void finish(int error, String message) {
        // Cleared first, so the follow-up fetch below is not stopped by the single-flight guard.
        asyncFetcher.set(null);

        if (pendingListeners.isEmpty()) return;


        // Only the oldest listener gets this failure. The rest stay queued for the next round, and
        // all of them receive the status of the last fetch.
        pendingListeners.remove(0).onFailure(pendingStatus, error, message);

        if (!pendingListeners.isEmpty()) {
            // More callers are waiting — retry the fetch
            fetch(pendingPosition, pendingStatus);
        }
    }

    /**
     * Called by {@link ConfigFetchTask} with the parsed {@code configs} map.
     */
    @Override
    public void onConfigLoaded(final int opEventType, final Map<String, Object> configs, final String locationId) {
        BackgroundExecutor.post(3, new Runnable() {
            @Override
            public void run() {
                final boolean isFallback = configManager.isFallback();
                try {
                    // A missing or non-integer "code" throws here and is handled below as a parse
                    // error (902).
                    int code = (Integer) configs.get("code");
                    String msg = (String) configs.get("msg");

                    // Either apply succeeding counts as success; the location-based apply runs
                    // only when the code-based one returns false.
                    if(configManager.apply(code, msg) || configManager.apply(locationId, true)){
                        asyncFetcher.set(null);
                        // Every queued listener succeeds together, in queue order, and then the
                        // queue is emptied.
                        for (RetryGuard listener : pendingListeners) {
                            listener.onSuccess(pendingStatus);
                        }
                        pendingListeners.clear();
                        // The reported count is the number of failures before this success; the
                        // counter is then reset to 0.
                        StatsReporter.report(1, (Integer) configs.get("code"), (String)configs.get("msg"), isFallback, pendingPosition, retryCount.getAndSet(0), configManager.getSource());
                        lastFetchedAtMs = 0;
                    } else {
                        throw new Exception("Failed to parse global config");
                    }
                } catch (Exception ex) {
                    finish(902, "config parse error");
                    // The counter rises twice per parse failure, once here after reporting and
                    // once on the next line; starting from 0, it reports 0 and ends at 2.
                    StatsReporter.report(0, 902, "config parse error", isFallback, pendingPosition, retryCount.getAndIncrement(), "");
                    retryCount.incrementAndGet();

                }
            }
        });
    }

    /**
     * Wraps the listener in a {@link RetryGuard} and, depending on the config status, notifies it
     * and starts a fetch through {@link #fetch(int, int)}.
     *
     * @param listener callback to invoke
     * @param position placement position used for event reporting
     */
    public void load(Listener listener, int position) {
        RetryGuard guarded = new RetryGuard(adUnit.getId(), listener, configManager, adUnit, this);
        int status = configManager.getStatus();
        // Any other status queues the listener for the outcome of the fetch started here.
        switch (status) {
            // Status 4: the listener is told at once, and a fetch is started as well.
            case 4:
                guarded.onSuccess(status);
                fetch(position, status);
                return;
            // Status 5: the listener is told at once, and no fetch starts.
            case 5:
                guarded.onSuccess(status);
                return;
            default:
                pendingListeners.add(guarded);
                fetch(position, status);
        }
    }

    /** Callback interface for config fetch success / failure. */
    public interface Listener {
        /**
         * Called when the config fetch round completes successfully.
         */
        void onSuccess(int status);

        /**
         * Called when the config fetch round fails.
         *
         * @param error   error code
         * @param message human-readable error description
         */
        void onFailure(int status, int error, String message);
    }

    /**
     * Wraps a caller's listener and keeps the shared RetryState in step with each outcome; a null
     * listener is allowed.
     */
    static final class RetryGuard implements Listener {
        private final String unitId;
        private final Listener listener;
        private final ConfigManager configManager;
        private final ConfigLoader loader;
        private final AdUnit adUnit;

        public RetryGuard(String unitId, Listener listener, ConfigManager configManager, AdUnit adUnit, ConfigLoader loader) {
            this.unitId = unitId;
            this.listener = listener;
            this.adUnit = adUnit;
            this.configManager = configManager;
            this.loader = loader;

            RetryState state = RetryState.get();
            // Moves the shared state from -1 to 0 only if it is -1 now; any other value stays.
            state.state.compareAndSet(-1, 0);
        }

        @Override
        public void onSuccess(int status) {
            RetryState state = RetryState.get();
            // Any success clears the shared retry state before the wrapped listener is told.
            state.reset();
            if (listener != null) listener.onSuccess(status);
        }

        @Override
        public void onFailure(int status, int error, String message) {
            RetryState state = RetryState.get();
            // For errors 1101 and 1105, record the cooldown timestamp
            final boolean isRejected = 1101 == error
                    || 1105 == error;

            // Only 1101 and 1105 mark the unit as rejected; other errors pass on without touching
            // the state.
            if (isRejected) {
                save(state, unitId, SystemClock.elapsedRealtime());
                // Mirrors the constructor: 0 becomes -1, and other values stay.
                state.state.compareAndSet(0, -1);
            }

            if (listener != null) listener.onFailure(status, error, message);
        }

        private void save(RetryState state, String unitId, long timestamp) {
            Map<String, Long> slot = state.rejectedAt;
            // Created on first use and kept in the shared state, so all guards see the same
            // timestamps.
            if (slot == null) {
                slot = new ConcurrentHashMap<String, Long>();
                state.rejectedAt = slot;
            }
            // For a null id the map is still created, but nothing is stored.
            if (unitId == null) return;
            boolean allowed = true;
            if (slot != null && unitId != null) {
                // 10分钟
                final long BACKOFF_MS = 10L * 60 * 1000L;
                // An existing timestamp is replaced only when it is more than 10 minutes old. For
                // example, a rejection at 0 and another at 4 minutes keeps 0, while a rejection at
                // 11 minutes stores the new time.
                Long allowedAt = slot.get(unitId);
                if (allowedAt != null) {
                    allowed = SystemClock.elapsedRealtime() - allowedAt > BACKOFF_MS;
                }
            }
            if (allowed) {
                slot.put(unitId, timestamp);
            }
        }
    }
}
