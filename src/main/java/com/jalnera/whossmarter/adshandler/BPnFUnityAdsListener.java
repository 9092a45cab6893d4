/*
 * Passes Unity Ads playback events on to AdsHandler, turning each finish state into success,
 * failure or a plain close notification.
 */
package com.jalnera.whossmarter.adshandler;

import com.jalnera.whossmarter.GLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class BPnFUnityAdsListener implements IUnityAdsListener {


    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        GLog.d("BPnFUnityAdsListener onUnityAdsError");
        AdsHandler.getInstance().adDidFailed();

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        GLog.d("BPnFUnityAdsListener onUnityAdsFinish");
        // A completed view reports a close and a success, then falls through to the disappear pair
        // below.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            AdsHandler.getInstance().videoAdDidClosed();
            AdsHandler.getInstance().adDidSuccess();
        }
        else if (finishState == UnityAds.FinishState.ERROR) {
            // An error reports a failure and returns early, so the disappear calls are skipped.
            AdsHandler.getInstance().adDidFailed();
            return;
        }
        // A skipped ad only closes, without a reward
        AdsHandler.getInstance().adWillDisappear();
        AdsHandler.getInstance().adDidDisappear();

    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Readiness is only logged; availability is checked by polling UnityAds.isReady instead.
        GLog.d("BPnFUnityAdsListener onUnityAdsReady");
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        GLog.d("BPnFUnityAdsListener onUnityAdsStart");
        // Start is sent to AdsHandler as both appear notifications, one right after the other.
        AdsHandler.getInstance().adWillAppear();
        AdsHandler.getInstance().adDidAppear();
    }
}
