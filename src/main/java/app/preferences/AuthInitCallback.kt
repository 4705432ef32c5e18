/*
 * Logs the user state when the AWS mobile client finishes initializing, and logs the exception if
 * initialization fails.
 */
package app.preferences

import android.util.Log
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails

class AuthInitCallback internal constructor() : Callback<UserStateDetails> {
    override fun onResult(userStateDetails: UserStateDetails) {
        Log.i("AWSMobileClient", userStateDetails.userState.toString())
    }

    override fun onError(e: Exception) {
        Log.e("AWSMobileClient", "initialization error.", e)
    }

}
