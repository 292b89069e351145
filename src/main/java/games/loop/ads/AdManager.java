/*
 * Connects a Unity game to the Google Mobile Ads SDK and the mediation networks behind it. The
 * constructor reads the capping, first-session and ad unit settings from Android resources. It
 * then marks GDPR consent as not given for the listed networks and starts AppLovin, AdMob and
 * MoPub. AdMob's completion callback creates the Banner, Interstitial and Rewarded objects. Those
 * classes reach back through the static instance for the activity, the shared lastAdTime and
 * bannerHidden fields, and the callbacks that forward events to Unity with UnitySendMessage.
 */
package games.loop.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import games.loop.android.LoopManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Static handle set by the constructor. Banner, Interstitial and Rewarded read the activity
     * and the shared ad state through it, so only the most recently built AdManager is reachable
     * from them.
     */
    public static AdManager instance;
    //Activity
    public Activity unityActivity;
    Resources res;
    LoopManager loopManager;

    //ads
    Banner banner;
    Interstitial interstitial;
    Rewarded rewarded;
    Timer timer;

    //Ad Props
    public String bannerId;
    public String interstitialId;
    public String rewardedId;

    //Ad Controll
    String unityGameObject = "AdManager"; //default name
    public int adDelayFirstSession = 0; //delay before the first interstitial in seconds
    public Long capping; //minimum time between ads in seconds
    /**
     * Seconds since the epoch. Interstitial.Show and ShowRewarded write it, and ShowInterstitial
     * compares it against capping.
     */
    public Long lastAdTime;
    /**
     * Checked by InitiateInterstitial and ShowInterstitial. Clearing it after the interstitial
     * exists stops further shows but leaves the loaded ad in place.
     */
    public boolean show_interstitial = true;
    public boolean show_banner = true;

    //Banner Params
    boolean bannerAlwaysVisible;
    /**
     * Starts as the inverse of bannerAlwaysVisible. ShowBanner and HideBanner flip it, and Banner
     * reads it when an ad finishes loading to decide whether to make the view visible.
     */
    public boolean bannerHidden;

    //First Session
    boolean isFirstLaunch;
    /**
     * These three are read from resources only on a first launch. Otherwise they stay false and 0,
     * and they are not consulted, because InitializeAds takes the first-session branch only when
     * isFirstLaunch is true.
     */
    public boolean interstitialOnFirstSession;
    public boolean bannerOnFirstSession;

    public AdManager(LoopManager parent) {
        instance = this;
        loopManager = parent;
        unityActivity = parent.unityActivity;
        res = unityActivity.getResources();
        isFirstLaunch = parent.isFirstLaunch;
        // getIdentifier returns 0 for an unknown name, so a missing capping resource makes
        // getInteger throw here.
        capping = new Long(GetIntegerFromXML("capping"));
        // Example: with capping 60 and a clock at 1000 s, lastAdTime becomes 940. ShowInterstitial
        // then computes 1000 - 940 = 60, which is not below capping, so the first interstitial may
        // show at once.
        lastAdTime = (System.currentTimeMillis() / 1000) - capping; //sub capping so the first ad is not held back by capping
        bannerAlwaysVisible = GetBooleanFromXML("bannerAlwaysVisible");
        bannerHidden = !bannerAlwaysVisible;
        if(isFirstLaunch){
            interstitialOnFirstSession = GetBooleanFromXML("interstitialOnFirstSession");
            bannerOnFirstSession = GetBooleanFromXML("bannerOnFirstSession");
            adDelayFirstSession = GetIntegerFromXML("adDelayFirstSession"); 
        }

        //get itemIds
        bannerId = GetStringFromXML("bannerId");
        interstitialId = GetStringFromXML("interstitialId");
        rewardedId = GetStringFromXML("rewardedId");

        // Consent is set first so that it is already in place before the SDKs below are started.
        SetGDPR();
        AppLovinSdk.initializeSdk(unityActivity);
        InitializeAdmob();
        InitializeMopub();
    }
    
    //Mediation
    void InitializeAdmob(){     
        // Initialization is asynchronous. The ad objects exist only after this callback runs, so
        // ShowInterstitial and ShowRewarded return without work until then.
        MobileAds.initialize(unityActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs each adapter's state under the LOOP tag; the loop does not affect which ads
                // load.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("LOOP", String.format(
                            "Adapter name: %s, Description: %s, State: %s",
                            adapterClass, status.getDescription(), status.getInitializationState().toString()));
                }
                InitializeAds();
            }
        });
    }

    /**
     * Reports to each mediation network that GDPR applies and the user has not given consent, in
     * the form that network expects: boolean, "0" string, opt-out enum, Unity metadata or JSON.
     */
    void SetGDPR() {
        AdColonyAppOptions adColonyAppOptions = AdColonyMediationAdapter.getAppOptions();
        adColonyAppOptions.setPrivacyFrameworkRequired(AdColonyAppOptions.GDPR, true);
        adColonyAppOptions.setPrivacyConsentString(AdColonyAppOptions.GDPR, "0");

        AppLovinPrivacySettings.setHasUserConsent(false, unityActivity);

        IronSource.setConsent(false);

        Tapjoy.setUserConsent("0");

        Vungle.Consent consentStatus = Vungle.Consent.OPTED_OUT;
        String consentMessageVersion = "1.0.0";
        VungleConsent.updateConsentStatus(consentStatus, consentMessageVersion);
        MetaData gdprDataUnity = new MetaData(unityActivity);
        gdprDataUnity.set("gdpr.consent", false);
        gdprDataUnity.commit();

        // InMobi takes its consent as a JSON object. The catch only logs, and the object is passed
        // on even if a put fails.
        JSONObject gdpr = new JSONObject();
        try {
            gdpr.put("gdpr_consent_available", false);
            gdpr.put("gdpr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(gdpr);        
    }

    //Mopub
    void InitializeMopub(){
        // The default ad unit id is read on the calling thread, and MoPub itself is started on the
        // UI thread.
        final String defaultMopubId = GetStringFromXML("defaultMopubId");
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(defaultMopubId)
                    .withLogLevel(MoPubLog.LogLevel.NONE)
                    .withLegitimateInterestAllowed(true);
                MoPub.initializeSdk(unityActivity, builder.build(), MopubInitSdkListener());
            }
        });
        
    }

    private SdkInitializationListener MopubInitSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // Once MoPub has initialized, a true gdprApplies marks AppLovin as non-consented
                // again and asks the Unity object named by LoopManager to show its consent prompt.
                // A null manager, or a null or false answer, does nothing.
                PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
                if (mPersonalInfoManager != null)
                {
                    // gdprApplies returns a Boolean that can be null, and unboxing null would
                    // throw, so it is checked first.
                    if (mPersonalInfoManager.gdprApplies() != null && mPersonalInfoManager.gdprApplies())	{
                        AppLovinPrivacySettings.setHasUserConsent(false, unityActivity);
                        UnityPlayer.UnitySendMessage(loopManager.unityGameObject, "ShowGDPRConsent", "");
                    }
                }
            }
        };
    }

    //XML IDs
    String GetStringFromXML(String id){
        // Looks a resource up by name in this app's package. An unknown name gives id 0, and the
        // get call then throws Resources.NotFoundException instead of returning a default; the
        // same holds for the integer and bool helpers.
        return res.getString(res.getIdentifier(id, "string", unityActivity.getPackageName()));
    }
    
    Integer GetIntegerFromXML(String id){
        return res.getInteger(res.getIdentifier(id, "integer", unityActivity.getPackageName()));
    }

    Boolean GetBooleanFromXML(String id){
        return res.getBoolean(res.getIdentifier(id, "bool", unityActivity.getPackageName()));
    }

    //ADS INITIALIZATION
    public void InitializeAds(){  
        // On a first launch the interstitial waits adDelayFirstSession seconds on a Timer thread.
        // The banner and interstitial each depend on their first-session flag, and the rewarded ad
        // loads at once.
        if(isFirstLaunch){ //DELAY INTERSTITIAL 
            timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    // The timer carries a single task, so it is cancelled to end its thread and
                    // the field is cleared.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }   
                    if(interstitialOnFirstSession){ InitiateInterstitial(); }       
                }
            };
            // Example: adDelayFirstSession 30 gives a 30000 ms delay, and 0 runs the task
            // immediately.
            timer.schedule(task, adDelayFirstSession * 1000);      
            if(bannerOnFirstSession){  InitiateBanner(); }  
            InitiateRewarded();   
        }
        else {
            // Later launches create all three ad types right away, subject to show_banner,
            // show_interstitial and empty ids.
            InitiateRewarded();
            InitiateInterstitial();
            InitiateBanner();
        }
    }

    public void ShowInterstitial(){
        if(!show_interstitial || interstitial == null){ return; }
        // The capping check is in whole seconds. Example: with capping 60 and an ad shown at 1000,
        // a call at 1059 gives 59 and returns, while a call at 1060 shows.
        if(((System.currentTimeMillis() / 1000) - lastAdTime) < capping){ return; }
        interstitial.Show();
    }

    void InitiateBanner(){
        if(!show_banner){ return; }
        // An empty id in resources disables that ad type. The field stays null, and the matching
        // Show methods return early.
        if(!bannerId.isEmpty()){ banner = new Banner(bannerId); }
    }

    void InitiateRewarded(){
        if(!rewardedId.isEmpty()){ rewarded = new Rewarded(rewardedId);}
    }

    void InitiateInterstitial(){
        if(!show_interstitial){ return; }
        if(!interstitialId.isEmpty()){ interstitial = new Interstitial(interstitialId);}  
    }

    //CALLBACKS
    void OnInterstitialLoaded(){
        UnityPlayer.UnitySendMessage("AdManager", "OnInterstitialLoaded", "");
    }
    
    void OnRewardedLoaded(){
        UnityPlayer.UnitySendMessage("AdManager", "OnRewardedLoaded", "");
    }

    void OnRewardedClosed(){
        UnityPlayer.UnitySendMessage("AdManager", "OnRewardedClosed", "");
    }

    void OnRewardedCompleted(){
        // Unity receives "success" as the message argument when the user has earned the reward.
        UnityPlayer.UnitySendMessage(unityGameObject, "OnRewardedCompleted", "success");
    }

    /**
     * Revenue path: each ad class passes its type, unit id, mediation adapter class name and value
     * in micros. The adapter name is shortened to a network key before LoopManager receives it.
     */
    void OnAdImpression(String adType, String adUnitId, String adapterClassName, Long valueMicros){
        loopManager.OnAdImpression(adType, AdapterToNetwork(adapterClassName), adUnitId, valueMicros);
    }

    /**
     * Turns an adapter class name into a short network key. It lower-cases the name, strips
     * whitespace and the words adapter and mediation, then keeps the text after the last dot.
     * Example: com.google.ads.mediation.applovin.AppLovinMediationAdapter becomes
     * com.google.ads..applovin.applovin and yields applovin. An empty name returns an empty
     * string.
     */
    String AdapterToNetwork(String str){
        str = str.toLowerCase();
        str = str.replaceAll("\\s+","");
        str = str.replace("adapter","");
        str = str.replace("mediation","");
        String[] stringArray = str.split("\\.");
        return stringArray[stringArray.length - 1];
    }

    //SHOWS
    public void ShowRewarded(){
        if(rewarded == null){ return; }
        // The capping clock is reset only when a loaded ad will actually show, so a rewarded ad
        // also holds back the next interstitial.
        if(rewarded.IsLoaded()){ lastAdTime = (System.currentTimeMillis() / 1000); } 
        rewarded.Show();
    }

    public void ShowBanner(){
        // Repeated calls return early. The flag changes even when no banner exists yet, so a
        // banner that loads later follows it.
        if(!bannerHidden){ return; }
        bannerHidden = false;
        if(banner != null){ banner.show(); }
    }

    public void HideBanner(){
        if(bannerHidden){ return; }
        bannerHidden = true;
        if(banner != null){ banner.hide(); }
    }
}
