/*
 * Receives a text query used to update the action bar subtitle.
 */
package com.brirato.tailorpro2015.interfaces;

public interface AllCustomersListener {
    void updateActionBarSubtitle(String stringQuery);
}
