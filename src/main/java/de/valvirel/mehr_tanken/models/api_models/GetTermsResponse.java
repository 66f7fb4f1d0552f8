/*
 * Exposes the terms content from the payload after stripping the Unicode line separator U+2028
 * from its HTML and text.
 */
package de.valvirel.mehr_tanken.models.api_models;

import de.valvirel.mehr_tanken.models.WebViewContent;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class GetTermsResponse extends ApiResponse {

    public Payload payload;

    /**
     * Each call rewrites the payload's strings in place before returning them; a missing payload
     * or missing terms gives null.
     */
    public WebViewContent getTerms() {
        removeUnicodeLineBreaks();
        return payload != null ? payload.terms : null;
    }

    private void removeUnicodeLineBreaks() {
        if (payload != null && payload.terms != null) {
            payload.terms.html = removeUnicodeLineBreaks(payload.terms.html);
            payload.terms.text = removeUnicodeLineBreaks(payload.terms.text);
        }
    }

    private String removeUnicodeLineBreaks(String text) {
        // A null string stays null.
        return text != null ? text.replace("\u2028", "") : text;
    }

    public class Payload {
        public WebViewContent terms;
    }
}
