package de.valvirel.mehr_tanken.models;

/**
 * A page from the backend (privacy, terms) as HTML and as plain text.
 */
public class WebViewContent {
    public String html;
    public String text;
}
