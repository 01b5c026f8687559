/*
 * Returns a stored definition wrapped in a fixed UTF-8 HTML page with a mobile viewport and a
 * small stylesheet that colours bold text.
 */
package com.selsaza.bangladict.service;

/**
 * Wraps a stored definition in the page the definition WebView shows.
 */
public class HtmlParser {

    private static final String PAGE_HEAD = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{font-family:sans-serif;color:#212121;margin:8px;} b,strong{color:#0d47a1;}</style>"
            + "</head><body>";

    public static String getFullHtmlWordDefinition(String definition) {
        // A null definition gives an empty body rather than the text "null".
        return PAGE_HEAD + (definition == null ? "" : definition) + "</body></html>";
    }
}
