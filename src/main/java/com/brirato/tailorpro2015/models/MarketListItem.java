/*
 * Holds one market-list entry: item name, quantity, cost and a done flag, carried between screens
 * as a Parcelable.
 */
package com.brirato.tailorpro2015.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketListItem implements Parcelable {
    private String item;
    private int quantity;
    private double cost;
    private boolean done;

    /**
     * New items always start not done.
     */
    public MarketListItem(String item, int quantity, double cost) {
        this.item = item;
        this.quantity = quantity;
        this.cost = cost;
        this.done = false;
    }

    /**
     * done is rebuilt from a byte, where any nonzero value means true.
     */
    private MarketListItem(Parcel in) {
        item = in.readString();
        quantity = in.readInt();
        cost = in.readDouble();
        done = in.readByte() != 0;
    }

    public static final Creator<MarketListItem> CREATOR = new Creator<MarketListItem>() {
        @Override
        public MarketListItem createFromParcel(Parcel in) {
            return new MarketListItem(in);
        }

        @Override
        public MarketListItem[] newArray(int size) {
            return new MarketListItem[size];
        }
    };

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Gives Jackson an instance to fill when a MarketList is rebuilt from a dictionary.
     */
    public MarketListItem() {

    }

    public String getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getCost() {
        return cost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item);
        dest.writeInt(quantity);
        dest.writeDouble(cost);
        // Writes 1 for done and 0 otherwise, the byte the parcel constructor reads back.
        dest.writeByte((byte) (done ? 1 : 0));
    }
}
