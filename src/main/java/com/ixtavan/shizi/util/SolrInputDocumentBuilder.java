package com.ixtavan.shizi.util;

import java.util.Collections;

import org.apache.solr.common.SolrInputDocument;

/**
 * Builds a solr document that updates fields of an existing document in place (atomic update):
 * the unique key names the document, each set field is replaced by the new value.
 */
public class SolrInputDocumentBuilder {

    private final SolrInputDocument document = new SolrInputDocument();

    private SolrInputDocumentBuilder() {
    }

    public static SolrInputDocumentBuilder newBuilder() {
        return new SolrInputDocumentBuilder();
    }

    /** The unique key of the document to update. */
    public SolrInputDocumentBuilder setUnique(String field, Object value) {
        document.setField(field, value);
        return this;
    }

    /** Replaces the field's value (an empty collection clears it). */
    public SolrInputDocumentBuilder set(String field, Object value) {
        document.setField(field, Collections.singletonMap("set", value));
        return this;
    }

    public SolrInputDocument build() {
        return document;
    }
}
