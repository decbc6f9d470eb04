package security;

/** How biometric sign-in may be confirmed; allowDeviceCredential lets the screen lock stand in. */
public final class BiometricConfig {
    public final boolean allowDeviceCredential;

    public BiometricConfig(boolean allowDeviceCredential) {
        this.allowDeviceCredential = allowDeviceCredential;
    }
}
