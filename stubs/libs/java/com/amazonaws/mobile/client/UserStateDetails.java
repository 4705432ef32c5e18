// Stand-in for the AWS mobile client's com.amazonaws.mobile.client.UserStateDetails: the user state
// that initialize reports.
package com.amazonaws.mobile.client;

public class UserStateDetails {

    private final UserState userState;

    UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }
}
