/*
 * Relays one adapter's initialization outcome to a WaterfallManager after logging it under the
 * adapter's short name. Success goes to notifyFinished and failure to notifyFailed with the error,
 * both keyed by the adapter's index.
 */
package dortanex.tech.core.mediation;

import android.util.Log;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.UnfiledMediationAdapter;

/**
 * Reports one adapter's initialization back to the registry, which tells every waiting listener.
 */
public final class AdapterInitCallback implements AdapterInitializationListener {
    private final WaterfallManager manager;
    private final UnfiledMediationAdapter adapter;
    /**
     * The only identifier handed back to the manager; the adapter reference itself is used just
     * for the log text.
     */
    private final int adapterIndex;

    public AdapterInitCallback(WaterfallManager manager, UnfiledMediationAdapter adapter, int adapterIndex) {
        this.manager = manager;
        this.adapter = adapter;
        this.adapterIndex = adapterIndex;
    }

    @Override
    public void onInitializationFinished() {
        Log.i("dortanex-waterfall", "Adapter " + adapter.getShortName() + " initialized");
        manager.notifyFinished(adapterIndex);
    }

    @Override
    public void onInitializationFailed(AdException error) {
        Log.e("dortanex-waterfall", "Adapter " + adapter.getShortName() + " failed to initialize: " + error.getMessage());
        manager.notifyFailed(adapterIndex, error);
    }
}
