// Stand-in for androidx.biometric's BiometricPrompt, a device prompt; not that library. It never answers.
package androidx.biometric;

/** Shows an authentication prompt and keeps the one it shows. */
public final class BiometricPrompt {
    public Object shown;

    public void authenticate(Object promptInfo) {
        // Only stores the info; androidx.biometric shows a prompt and reports the outcome to its
        // callback.
        shown = promptInfo;
    }
}
