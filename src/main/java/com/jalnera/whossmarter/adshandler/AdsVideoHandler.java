/*
 * Picks among the Vungle, AdColony and Unity Ads video networks, shows at most one ad per request,
 * and passes Vungle's playback callbacks on to AdsHandler. Each show method starts from a randomly
 * chosen network and then tries the others in a fixed cycle until one reports success. Before
 * showing, the per-network helpers tell AdsHandler through setSaveVideoTime whether the view
 * counts as rewarded. The single instance holds the background music volume between Vungle's start
 * and end callbacks. It also owns the AdColony listener, whose stored ad decides whether AdColony
 * is available.
 */
package com.jalnera.whossmarter.adshandler;

import com.adcolony.sdk.AdColony;
import com.jalnera.whossmarter.GLog;
import com.jalnera.whossmarter.Utils;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdsVideoHandler implements EventListener{
    public static String TAG = "AdsHandler";
    private static AdsVideoHandler sInstance;
    /**
     * Volume saved by onAdStart and restored by onAdEnd; it stays 0.0f until onAdStart has run
     * once.
     */
    private float mGameMusicVolumeValue;

    /**
     * Holds the last filled AdColony ad: requestAdColonyRewardedVideo fills it, while
     * isAdAvailable and showAd read it.
     */
    private BPnFAdColonyInterstitial mAdColonyRewardedInterstitial= new BPnFAdColonyInterstitial();

    /**
     * Creates the shared instance on first call; the AdColony listener calls back into this same
     * instance to request the next ad.
     */
    public static AdsVideoHandler getInstance() {
        if(sInstance == null) {
            sInstance = new AdsVideoHandler();
        }
        return sInstance;
    }
// Request new interstitial ad
    void requestAdColonyRewardedVideo(){
        // Fill and no-fill results arrive on the listener object, so AdColony becomes available
        // only after its onRequestFilled has stored the ad.
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID",mAdColonyRewardedInterstitial);

    }
    /**
     * Marks the view as rewarded only when an ad is loaded; with no AdColony ad it returns false
     * and leaves the flag alone.
     */
    private boolean showAdColonyRewardedVideo() {
        if(mAdColonyRewardedInterstitial.isAdAvailable()){
            AdsHandler.getInstance().setSaveVideoTime(true);
            return mAdColonyRewardedInterstitial.showAd();
        }
        return false;
    }
    private boolean showUnityVideoAd() {
        if(UnityAds.isReady()){
            // Unity views are recorded as non-rewarded.
            AdsHandler.getInstance().setSaveVideoTime(false);
            // Returns true as soon as show is called, without waiting for playback to start.
            UnityAds.show(AdsHandler.getInstance().getActivity());
            return true;
        }
        return false;
    }

    boolean isVideoAdsAvailable(){
        // Only the rewarded networks, Vungle and AdColony, are checked; Unity readiness does not
        // count here.
        return isRewardedVideosAvailable();
    }

    // At least one of NonRewardedAd isAdReady() returns true
    boolean isNonRewardedVideoAdsAvailable(){
        return UnityAds.isReady() || VunglePub.getInstance().isAdPlayable();
    }

    // At least one of isAdReady() returns true
    boolean isRewardedVideosAvailable(){
        return  VunglePub.getInstance().isAdPlayable() || mAdColonyRewardedInterstitial.isAdAvailable();
    }
    // At least one of isAdReady() returns true
    boolean isNonRewardedVideoAvailable(){
        return  UnityAds.isReady() || VunglePub.getInstance().isAdPlayable();
    }


    // Try to show rewarded video ads from all available networks
    boolean showRewardedVideoAds(){
        final int TOTAL_VIDEO_ADS = 2;
        boolean isAdShown = false;
        Random r = new Random();
        // randNo in 0..1 picks the first network to try; for example 1 tries AdColony first, then
        // (1+1)%2 = 0 tries Vungle.
        int randNo=r.nextInt(TOTAL_VIDEO_ADS);
        // The loop runs at most TOTAL_VIDEO_ADS times, so each network is tried once, and the
        // method returns false only when every one of them fails.
        for(int i=0;i<TOTAL_VIDEO_ADS;i++){
            switch (randNo){
                case 0:
                    isAdShown = showVungleAdNormal();
                    break;
                case 1:
                    isAdShown = showAdColonyRewardedVideo();
                    break;
            }
            if(isAdShown)
                break;
            else
                randNo = (randNo+1)%TOTAL_VIDEO_ADS;

        }
        return isAdShown;
    }
    // Try to show NonRewarded video ads from all available networks
    boolean showNonRewardedVideoAds(){
        final int TOTAL_VIDEO_ADS = 2;
        boolean isAdShown = false;
        Random r = new Random();
        // Same rotation as the rewarded path, but over forced Vungle (0) and Unity (1).
        int randNo=r.nextInt(TOTAL_VIDEO_ADS);
        for(int i=0;i<TOTAL_VIDEO_ADS;i++){
            switch (randNo){
                case 0:
                    GLog.i("showNonRewardVideoAds" , "VungleForceAds");
                    isAdShown = showVungleAdForced();
                    break;
                case 1:
                    GLog.i("showNonRewardVideoAds" , "UnityVideoAds");
                    isAdShown = showUnityVideoAd();
                    break;
            }
            if(isAdShown)
                break;
            else
                randNo = (randNo+1)%TOTAL_VIDEO_ADS;

        }
        return isAdShown;
    }
    // Try to show NonRewarded video ads from all available networks
    boolean showVideoAdsForFreePowerUps(){
        /*
        * As this is forcefully a non-reward video, so we forced time to false here.
        * */
        AdsHandler.getInstance().setSaveVideoTime(false);
        // Three networks are tried here; for example randNo 2 tries Unity, then (2+1)%3 = 0 forced
        // Vungle, then 1 AdColony.
        final int TOTAL_VIDEO_ADS = 3;
        boolean isAdShown = false;
        Random r = new Random();
        int randNo=r.nextInt(TOTAL_VIDEO_ADS);
        for(int i=0;i<TOTAL_VIDEO_ADS;i++){
            switch (randNo){
                case 0:
                    isAdShown = showVungleAdForced();
                    break;
                case 1:
                    isAdShown = showAdColonyRewardedVideo();
                    break;
                case 2:
                    isAdShown = showUnityVideoAd();
                    break;

            }
            if(isAdShown)
                break;
            else
                randNo = (randNo+1)%TOTAL_VIDEO_ADS;
        }
        // AdColony's path sets the flag for a rewarded watch; force it back before the ad ends.
        AdsHandler.getInstance().setSaveVideoTime(false);
        return isAdShown;
    }

    boolean showVungleAdNormal(){
        boolean flag = false;
        if(VunglePub.getInstance().isAdPlayable()){
            // Marks the view as rewarded so AdsHandler treats the watch as one that earns a
            // reward.
            AdsHandler.getInstance().setSaveVideoTime(true);
            flag = true;
            // The incentivized user id is read from the native side, which links the reward to the
            // current user.
            final String userDataTag = Utils.nativeGetUserId();
            final String alertMsg = "If the video isn't completed you won't get your reward! Are you sure you want to close early?";
            final String cancelButtonText = "Close";
            final String continueButtonText = "Keep Watching";
            final String alertTitle = "Careful!";

            final AdConfig config = new AdConfig();
            // Turn on and set the Dialog content and button text
            config.setIncentivizedCancelDialogBodyText(alertMsg);
            config.setIncentivizedCancelDialogTitle(alertTitle);
            config.setIncentivizedCancelDialogCloseButtonText(cancelButtonText);
            config.setIncentivizedCancelDialogKeepWatchingButtonText(continueButtonText);
            config.setBackButtonImmediatelyEnabled(true);
            config.setIncentivized(true);
            config.setIncentivizedUserId(userDataTag);
            // playAd gives back no result, and flag is already true, so true here means an ad was
            // playable, not that it played.
            VunglePub.getInstance().playAd(config);
        }
        return  flag;
    }
    boolean showVungleAdForced(){
        boolean flag = false;
        // Unlike showVungleAdNormal, this leaves the save-video-time flag as the caller last set
        // it.
        if(VunglePub.getInstance().isAdPlayable()){
            flag = true;
            final String userDataTag = "";
            final String alertMsg = "If the video isn't completed you won't get your reward! Are you sure you want to close early?";
            final String cancelButtonText = "Close";
            final String continueButtonText = "Keep Watching";
            final String alertTitle = "Careful!";

            final AdConfig config = new AdConfig();
            // Turn on and set the Dialog content and button text
            config.setIncentivizedCancelDialogBodyText(alertMsg);
            config.setIncentivizedCancelDialogTitle(alertTitle);
            config.setIncentivizedCancelDialogCloseButtonText(cancelButtonText);
            config.setIncentivizedCancelDialogKeepWatchingButtonText(continueButtonText);
            config.setBackButtonImmediatelyEnabled(true);
            config.setIncentivized(true);
            config.setIncentivizedUserId(userDataTag);
            VunglePub.getInstance().playAd(config);
        }
        return  flag;
    }

    // ------------------------ VUNGLE CALLBACKS
    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        // Whatever the completion values are, this reports a close and then the appear pair to
        // AdsHandler.
        AdsHandler.getInstance().videoAdDidClosed();
        AdsHandler.getInstance().adWillAppear();
        AdsHandler.getInstance().adDidAppear();

    }


    @Override
    public void onAdStart() {
        // The level is saved before muting so onAdEnd can put back the game's own setting.
        mGameMusicVolumeValue = Cocos2dxHelper.getBackgroundMusicVolume();
        Cocos2dxHelper.setBackgroundMusicVolume(0.0f);
        AdsHandler.getInstance().adWillAppear();
        GLog.i(TAG,"Vungle onAdStart");
        AdsHandler.getInstance().adDidAppear();
    }
    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        GLog.i(TAG, "Vungle onAdEnd");
        // Only a successful view is reported as a success; a view cut short still runs the close
        // sequence below.
        if(wasSuccessfulView){
            GLog.i(TAG,"Vungle onAdEnd: success view.");
            AdsHandler.getInstance().adDidSuccess();
        }

        AdsHandler.getInstance().adWillDisappear();
        AdsHandler.getInstance().videoAdDidClosed();
        AdsHandler.getInstance().adDidDisappear();
        // Restores the level saved in onAdStart.
        Cocos2dxHelper.setBackgroundMusicVolume(mGameMusicVolumeValue);

    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        GLog.i(TAG,"Vungle onAdPlayableChanged");
    }
    @Override
    public void onAdUnavailable(String reason) {
        GLog.i(TAG,"Vungle onAdUnavailable" );
        // An unavailable ad is reported as a failure so the waiting caller can react.
        AdsHandler.getInstance().adDidFailed();
    }

}
