// Stand-in for the AWS mobile client's com.amazonaws.mobile.client.UserState: the stand-in client
// is always signed out.
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_OUT
}
