// Stand-in for the AWS mobile client's com.amazonaws.mobile.client.AWSMobileClient, the plain
// stand-in of the sign-in service: the served SDK needs the service's account configuration
// (awsconfiguration.json), which the project does not have. initialize reports a signed-out user.
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

public final class AWSMobileClient {

    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    /** Calls back at once, on the calling thread. */
    public void initialize(Context context, AWSConfiguration awsConfiguration, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails(UserState.SIGNED_OUT));
    }
}
