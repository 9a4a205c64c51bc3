// Stand-in for the StartApp SDK, an ad service that is not rebuilt: init does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    public static void init(Context context, String accountId, String appId) {
    }
}
