/*
 * Holds per-adapter version bounds keyed by adapter class name. AdaptersInfo wraps the map, and
 * AdapterInfo holds a minimum and a latest version string. Looking up a class name with no entry
 * returns null from the map.
 */
package dortanex.tech.core.mediation;

import java.util.Map;

/**
 * The versions the SDK's config gives for adapters, by adapter class name.
 */
public final class MediationConfig {
    /**
     * Serves only as a namespace for the two nested types.
     */
    private MediationConfig() {
    }

    public static final class AdaptersInfo {
        private final Map<String, AdapterInfo> adapters;

        public AdaptersInfo(Map<String, AdapterInfo> adapters) {
            this.adapters = adapters;
        }

        public AdapterInfo getAdapterInfo(String adapterClassName) {
            return adapters.get(adapterClassName);
        }
    }

    public static final class AdapterInfo {
        public final String minVersion;
        public final String latestVersion;

        public AdapterInfo(String minVersion, String latestVersion) {
            this.minVersion = minVersion;
            this.latestVersion = latestVersion;
        }
    }
}
