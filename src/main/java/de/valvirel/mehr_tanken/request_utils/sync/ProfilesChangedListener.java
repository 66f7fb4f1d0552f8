/*
 * Callback ProfileUploader fires after a web sync changed local profiles or names.
 */
package de.valvirel.mehr_tanken.request_utils.sync;

public interface ProfilesChangedListener {

    void onProfilesChanged();

}
