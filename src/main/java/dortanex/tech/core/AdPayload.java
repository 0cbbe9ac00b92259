package dortanex.tech.core;

/**
 * Which ad unit an event is about.
 */
public final class AdPayload {
    public final String placementName;

    public AdPayload(String placementName) {
        this.placementName = placementName;
    }
}
