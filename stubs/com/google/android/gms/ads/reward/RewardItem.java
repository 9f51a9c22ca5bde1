// Stand-in for Google Mobile Ads' RewardItem (the SDK is not served here): the reward that
// RewardedVideoAdListener.onRewarded is given. No member of it is read.
package com.google.android.gms.ads.reward;

/**
 * Empty; the SDK's has getType and getAmount.
 */
public interface RewardItem {
}
