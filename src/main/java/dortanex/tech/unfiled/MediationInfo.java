package dortanex.tech.unfiled;

/**
 * What an adapter tells about the ad it served: the network's short name.
 */
public final class MediationInfo {
    public final String network;

    public MediationInfo(String network) {
        this.network = network;
    }
}
