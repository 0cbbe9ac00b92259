/*
 * Adds AppLovin-specific parameters to an ad request after the wrapper base class has filled it.
 * The bidding check runs first because the dv360 flag it may set also picks the request agent
 * value. A bidding request gets a query info type. The request agent tag is added unless the
 * server parameters switch it off. A valid event id is forwarded as the placement request id.
 */
package com.applovin.mediation.adapters

import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.adapters.applovin.wrapper.AppLovinWrapperAdapter
import com.velvovik.mediation.core.MediationAdRequestBuilder

class MediationAdapterDev(sdk: AppLovinSdk) : AppLovinWrapperAdapter(sdk, 0) {

    override fun fillRequest(
        builder: MediationAdRequestBuilder,
        params: MaxAdapterParameters
    ): MediationAdRequestBuilder {
        super.fillRequest(builder, params)

        val serverParameters = params.serverParameters
        // Stays false for non-bidding requests, so they get no query info type and the plain
        // "applovin" agent.
        var isDv360Bidder = false

        // Requests without response parameters are treated as bidding requests
        val isBiddingRequest = if (params is MaxAdapterResponseParameters) AppLovinSdkUtils.isValidString(
            params.bidResponse
        ) else true
        if (isBiddingRequest) {
            // A missing "bidder" key yields the empty default, which never matches "dv360".
            val bidder = BundleUtils.getString("bidder", "", serverParameters)
            // The match ignores case, so "DV360" from the server also selects the dv360 values.
            isDv360Bidder = bidder.equals("dv360", ignoreCase = true)
            builder.setParameter(
                "query_info_type",
                if (isDv360Bidder) "requester_type_3" else "requester_type_2"
            )
        }

        // Defaults to true when the key is absent, so the agent tag is added unless the server
        // explicitly sends false.
        val enableMediationIdentifier = serverParameters.getBoolean("set_mediation_identifier", true)
        if (enableMediationIdentifier) {
            builder.setParameter(
                "request_agent",
                if (isDv360Bidder) "applovin_dv360" else "applovin"
            )
        }

        val eventId = BundleUtils.getString("event_id", serverParameters)
        // Only ids accepted by isValidString are forwarded; otherwise "placement_req_id" is left
        // unset.
        if (AppLovinSdkUtils.isValidString(eventId)) {
            builder.setParameter("placement_req_id", eventId)
        }

        return builder
    }


}
