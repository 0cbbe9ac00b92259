/*
 * Hands an adapter the placement name and adapter ID for one load. The placement name is not
 * stored here: it is read from the waterfall's AdPayload each time it is asked.
 */
package dortanex.tech.core.mediation;

import dortanex.tech.unfiled.AdapterParameters;

public final class AdapterParametersImpl implements AdapterParameters {
    private final BaseAdapter waterfall;
    private final String adapterId;

    public AdapterParametersImpl(BaseAdapter waterfall, String adapterId) {
        this.waterfall = waterfall;
        this.adapterId = adapterId;
    }

    @Override
    public String getPlacementName() {
        return waterfall.getAdInfo().placementName;
    }

    @Override
    public String getAdapterId() {
        return adapterId;
    }
}
