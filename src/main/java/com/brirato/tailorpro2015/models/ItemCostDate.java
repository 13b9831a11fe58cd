/*
 * Records an item name with a cost and a date held as a long, and moves it between screens as a
 * Parcelable.
 */
package com.brirato.tailorpro2015.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemCostDate implements Parcelable {
    private String item;
    private double cost;
    private long date;

    public ItemCostDate(String item, double cost, long date) {
        this.item = item;
        this.cost = cost;
        this.date = date;
    }

    /**
     * Reads item, cost and date in the same order writeToParcel writes them.
     */
    private ItemCostDate(Parcel in) {
        item = in.readString();
        cost = in.readDouble();
        date = in.readLong();
    }

    /**
     * Leaves item null and both numbers zero; gives Jackson an instance to fill when a Cloth's
     * productionCosts list is read from a dictionary.
     */
    public ItemCostDate() {

    }

    public static final Creator<ItemCostDate> CREATOR = new Creator<ItemCostDate>() {
        @Override
        public ItemCostDate createFromParcel(Parcel in) {
            return new ItemCostDate(in);
        }

        @Override
        public ItemCostDate[] newArray(int size) {
            return new ItemCostDate[size];
        }
    };

    public String getItem() {
        return item;
    }

    public double getCost() {
        return cost;
    }

    public long getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the parcel constructor's reads.
        dest.writeString(item);
        dest.writeDouble(cost);
        dest.writeLong(date);
    }
}
