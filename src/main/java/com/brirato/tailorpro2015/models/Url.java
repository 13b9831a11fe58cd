package com.brirato.tailorpro2015.models;

/**
 * One link of a Tip, parsed by Gson. The getters return stored values as-is; image may be empty.
 */
public class Url {
    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
