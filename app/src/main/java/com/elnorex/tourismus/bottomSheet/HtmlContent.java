/*
 * Names five HTML documents. For each, the constructor builds a folder path as "html/" plus a
 * segment that ends in a slash, and keeps a separate file name.
 */
package com.elnorex.tourismus.bottomSheet;

public enum HtmlContent {
    INFO("info/", "info"),
    TRANSPORT("transport/", "transport"),
    HOW_IT_WORKS("how-it-works/", "how_it_works"),
    DATA_PROTECTION("data-protection/", "data_protection"),
    IMPRINT("impressum/", "impressum");

    private final String path;
    private final String filename;

    HtmlContent(String pathSegment, String filename) {
        this.filename = filename;
        // The path and file name are kept apart because they differ. HOW_IT_WORKS gets the path
        // "html/how-it-works/" but the file name "how_it_works", so neither can be derived from
        // the other.
        this.path = "html/" + pathSegment;
    }

    public final String getFilename() {
        return filename;
    }

    public final String getPath() {
        return path;
    }
}
