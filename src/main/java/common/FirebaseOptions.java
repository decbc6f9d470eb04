/*
 * Builds an SDK FirebaseOptions from seven strings and keeps the result in options for
 * FirebaseApp.initializeApp. Each string goes straight to the builder except the API key, which is
 * set only when it is non-null.
 */
package common;

/** The options a Firebase app is started with; null values are left unset. */
public final class FirebaseOptions {
    public final com.google.firebase.FirebaseOptions options;

    public FirebaseOptions(String applicationId, String apiKey, String databaseUrl, String gaTrackingId,
                           String gcmSenderId, String storageBucket, String projectId) {
        com.google.firebase.FirebaseOptions.Builder builder = new com.google.firebase.FirebaseOptions.Builder()
                .setApplicationId(applicationId)
                .setDatabaseUrl(databaseUrl)
                .setGaTrackingId(gaTrackingId)
                .setGcmSenderId(gcmSenderId)
                .setStorageBucket(storageBucket)
                .setProjectId(projectId);
        if (apiKey != null) {
            builder.setApiKey(apiKey);
        }
        // build runs only in the constructor, so options is fixed for the object's life.
        options = builder.build();
    }
}
