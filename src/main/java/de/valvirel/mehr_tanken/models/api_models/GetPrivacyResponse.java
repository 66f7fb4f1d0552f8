/*
 * Wraps the privacy page a privacy request returns inside its payload object.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.WebViewContent;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetPrivacyResponse extends ApiResponse {

    public Payload payload;

    public WebViewContent getPrivacy() {
        // Yields null instead of throwing when the response had no payload.
        return payload != null ? payload.privacy : null;
    }

    public class Payload {
        public WebViewContent privacy;
    }
}
