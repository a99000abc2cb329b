/*
 * Holds one CredentialHolder, which is given at construction and exposed as the final field
 * service.
 */
package flutter.plugin;

import connection.CredentialHolder;

public final class ActivityCallback {
    public final CredentialHolder service;

    public ActivityCallback(CredentialHolder credentialHolder) {
        this.service = credentialHolder;
    }
}
