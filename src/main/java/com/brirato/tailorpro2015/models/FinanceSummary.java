/*
 * Pairs a value of any type with a label for what it summarizes and the summary text; only the
 * summary can change after construction.
 */
package com.brirato.tailorpro2015.models;

public class FinanceSummary<T> {
    private T object;
    private String summaryFor;
    private String summary;

    public FinanceSummary(T object, String summaryFor, String summary) {
        this.object = object;
        this.summaryFor = summaryFor;
        this.summary = summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummaryFor() {
        return summaryFor;
    }

    public String getSummary() {
        return summary;
    }

    public T getObject() {
        return object;
    }
}
