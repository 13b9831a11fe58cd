/*
 * A name and value pair that Android can flatten into a Parcel and rebuild from one: writeToParcel
 * writes both strings and CREATOR reads them back through the private constructor. The name can
 * only be set when the object is built; the value can be changed afterwards.
 */
package com.brirato.tailorpro2015.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One measurement of a cloth: the parameter name and the value taken. Nested in
 * Cloth.measurements and parcelled inside it.
 */
public class Measurement implements Parcelable {
    private String name;
    private String value;

    public Measurement(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Leaves name and value null, and there is no setter for name.
     */
    public Measurement() {

    }

    /**
     * Read order matches writeToParcel: name, value.
     */
    private Measurement(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<Measurement> CREATOR = new Creator<Measurement>() {
        @Override
        public Measurement createFromParcel(Parcel in) {
            return new Measurement(in);
        }

        @Override
        public Measurement[] newArray(int size) {
            return new Measurement[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes null strings as null, so null fields stay null after a round trip.
        dest.writeString(name);
        dest.writeString(value);
    }
}
