// Stand-in for the local_auth Flutter plug-in's AuthenticationHelper; not that plug-in.
package io.flutter.plugins.localauth;

import androidx.biometric.BiometricPrompt;

/** Shows the authentication prompt. */
public final class AuthenticationHelper {
    public Object promptInfo;

    public static void showPrompt(BiometricPrompt prompt, AuthenticationHelper helper) {
        prompt.authenticate(helper.promptInfo);
    }
}
