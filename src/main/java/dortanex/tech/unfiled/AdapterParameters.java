package dortanex.tech.unfiled;

/**
 * What a waterfall hands an adapter with a load.
 */
public interface AdapterParameters {
    String getPlacementName();

    String getAdapterId();
}
