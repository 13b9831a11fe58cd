/*
 * Holds a country and its list of Tip entries, readable through getters only.
 */
package com.brirato.tailorpro2015.models;

import java.util.List;

public class Catalogue {

    private String country;

    private List<Tip> styles;

    public String getCountry() {
        return country;
    }

    public List<Tip> getStyles() {
        return styles;
    }
}
