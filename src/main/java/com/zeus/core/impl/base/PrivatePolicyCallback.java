/*
 * Callback for the moment the player agrees to the privacy policy.
 */
package com.zeus.core.impl.base;

public interface PrivatePolicyCallback {

    void onPrivacyPolicyAgree();
}
