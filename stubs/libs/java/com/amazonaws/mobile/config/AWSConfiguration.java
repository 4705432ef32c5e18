// Stand-in for the AWS mobile client's com.amazonaws.mobile.config.AWSConfiguration: the stand-ins
// use no configuration, so nothing is read.
package com.amazonaws.mobile.config;

import android.content.Context;

public class AWSConfiguration {

    public AWSConfiguration(Context context) {
    }
}
