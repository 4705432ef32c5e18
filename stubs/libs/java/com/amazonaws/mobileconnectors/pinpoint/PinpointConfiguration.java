// Stand-in for Pinpoint analytics' com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration:
// what the stand-in PinpointManager is made from; it needs none of it.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {

    public PinpointConfiguration(Context context, AWSMobileClient credentialsProvider, AWSConfiguration awsConfiguration) {
    }
}
