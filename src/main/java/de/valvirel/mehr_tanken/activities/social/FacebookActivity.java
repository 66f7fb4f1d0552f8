/*
 * Loads the facebook_url page into the web view once syncing completes.
 */
package de.valvirel.mehr_tanken.activities.social;

import de.ralvatia.mehr_tanken_paid.R;

public class FacebookActivity extends SocialMediaActivity {

    @Override
    void onSyncComplete() {
        getWebView().loadUrl(getString(R.string.facebook_url));
    }
}
