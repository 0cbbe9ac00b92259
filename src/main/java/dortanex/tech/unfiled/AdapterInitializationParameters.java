package dortanex.tech.unfiled;

/**
 * What the SDK hands an adapter to initialize with.
 */
public final class AdapterInitializationParameters {
    private final String appId;
    private final boolean debug;

    public AdapterInitializationParameters(String appId, boolean debug) {
        this.appId = appId;
        this.debug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }
}
