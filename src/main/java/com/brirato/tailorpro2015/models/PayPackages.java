/*
 * Read-only holder for four lists of plan data (display amounts, plans, plan names and integer
 * license amounts); nothing here assigns them, so each getter returns null until the fields are
 * filled.
 */
package com.brirato.tailorpro2015.models;

import java.util.ArrayList;

public class PayPackages {
    private ArrayList<String> display_amounts;
    private ArrayList<String> plans;
    private ArrayList<String> plan_names;
    private ArrayList<Integer> license_amounts;

    public ArrayList<String> getDisplay_amounts() {
        return display_amounts;
    }

    public ArrayList<String> getPlans() {
        return plans;
    }

    public ArrayList<String> getPlan_names() {
        return plan_names;
    }

    public ArrayList<Integer> getLicense_amounts() {
        return license_amounts;
    }
}
