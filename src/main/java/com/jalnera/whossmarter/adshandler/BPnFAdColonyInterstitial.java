package com.jalnera.whossmarter.adshandler;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

/**
 * Holds the last filled AdColony interstitial and forwards its lifecycle events to AdsHandler.
 */
public class BPnFAdColonyInterstitial extends AdColonyInterstitialListener implements AdColonyRewardListener {

    // Store and interact with your ad variable here
    private AdColonyInterstitial mAd;



    // Rewards are not handled here
    @Override
    public void onReward(AdColonyReward reward) {
    }
    // Returns whether an ad is currently available for this ad
    public boolean isAdAvailable()
    {
        // Availability means that a fill arrived and has not been shown or expired.
        if(mAd != null)
            return true;
        else
            return false;
    }
    // Returns true if the ad is currently showing, false otherwise
    public boolean showAd()
    {
        if(mAd != null)
            return mAd.show();
        else
            return false;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        // Keeps the filled ad so showAd can present it later.
        mAd = ad;
        // Ad passed back in request filled callback, ad can now be shown

    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        super.onClosed(ad);
        // Ad dismissed: drop it and request the next one
        mAd = null;
        AdsVideoHandler.getInstance().requestAdColonyRewardedVideo();
        AdsHandler.getInstance().adWillDisappear();
        AdsHandler.getInstance().videoAdDidClosed();
        // Every close counts as success here, whether or not the video was finished.
        AdsHandler.getInstance().adDidSuccess();
        AdsHandler.getInstance().adDidDisappear();

    }

    @Override
    public void onExpiring(AdColonyInterstitial ad) {
        super.onExpiring(ad);
        // Ad unavalable to show
        mAd = null;
        AdsVideoHandler.getInstance().requestAdColonyRewardedVideo();
    }

    @Override
    public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
        super.onIAPEvent(ad, product_id, engagement_type);
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        super.onOpened(ad);
        // Ad opened
        AdsHandler.getInstance().adWillAppear();
        AdsHandler.getInstance().adDidAppear();
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        // Ad request was not filled
        AdsHandler.getInstance().adDidFailed();
    }
}
