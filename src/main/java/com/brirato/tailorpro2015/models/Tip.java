/*
 * Read-only holder of a title and its Url list; nothing here sets either.
 */
package com.brirato.tailorpro2015.models;

import java.util.List;

public class Tip {
    private String title;
    private List<Url> urls;

    public String getTitle() {
        return title;
    }

    public List<Url> getUrls() {
        return urls;
    }
}
