// Stand-in for MoPub (an ad service, not rebuilt here): keeps the settings that it starts with,
// and its start finishes at once; the personal info manager exists once it has started.
package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    public static SdkConfiguration configuration;
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener listener) {
        configuration = sdkConfiguration;
        personalInfoManager = new PersonalInfoManager();
        listener.onInitializationFinished();
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
