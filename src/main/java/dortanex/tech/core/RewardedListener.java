/*
 * Receives a rewarded ad's lifecycle events with the unit's AdPayload; WaterfallScreenAdapter of
 * type 3 reports a completed ad as video completed and then user rewarded, in that order.
 */
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface RewardedListener extends AdListener {
    void onRewardedLoaded(AdPayload payload);

    void onRewardedLoadFail(AdPayload payload, AdException e);

    void onRewardedShown(AdPayload payload);

    void onRewardedShowFailed(AdPayload payload, AdException e);

    void onRewardedVideoStarted(AdPayload payload);

    void onRewardedVideoCompleted(AdPayload payload);

    void onUserRewarded(AdPayload payload);

    void onRewardedClosed(AdPayload payload);
}
