// Stand-in for the Google/Facebook sign-in SDK's listener (not served).
package com.tortatix.auth;

public interface ThirdAuthListener {
    void onAuthSuccess(String thirdId, String thirdUsername, String thirdEmail, String thirdAvatar, String thirdAuthToken);

    void onAuthFail();

    void onAuthCancel();
}
