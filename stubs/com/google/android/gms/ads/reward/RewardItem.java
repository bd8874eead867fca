/*
 * Stand-in for Google Mobile Ads' RewardItem (the ad service is not served here): the reward that
 * a watched video hands to onRewarded.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
