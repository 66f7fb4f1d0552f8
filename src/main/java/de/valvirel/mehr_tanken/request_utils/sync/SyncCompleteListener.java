/*
 * Callback ProfileSync fires after every counted operation finished and favorites loaded.
 */
package de.valvirel.mehr_tanken.request_utils.sync;

public interface SyncCompleteListener {

    void onSyncComplete();

}
