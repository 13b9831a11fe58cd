/*
 * Holds one month's name, year and list of ItemCostDate entries, and moves them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order (month, year, list), because Parcel reads are positional. YearlyFinanceSummary builds its
 * twelve monthly entries through the package-private constructor.
 */
package com.brirato.tailorpro2015.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MonthlyFinanceSummary implements Parcelable {
    private String month;
    private int year;
    private ArrayList<ItemCostDate> financeItems;

    /**
     * Leaves month null and year 0, but starts with an empty list.
     */
    @SuppressWarnings("unused")
    public MonthlyFinanceSummary() {
        this.financeItems = new ArrayList<>();
    }

    MonthlyFinanceSummary(String month, int year) {
        this.month = month;
        this.year = year;
        this.financeItems = new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public void setFinanceItems(ArrayList<ItemCostDate> financeItems) {
        this.financeItems = financeItems;
    }

    @SuppressWarnings("unused")
    public String getMonth() {
        return month;
    }

    @SuppressWarnings("unused")
    public int getYear() {
        return year;
    }

    /**
     * When the field is null, which createTypedArrayList gives back if a null list was parcelled,
     * this returns a new empty list on each call; that list is not stored in the field.
     */
    @SuppressWarnings("WeakerAccess")
    public ArrayList<ItemCostDate> getFinanceItems() {
        return financeItems == null
            ? new ArrayList<ItemCostDate>()
            : financeItems;
    }

    public static final Parcelable.Creator<MonthlyFinanceSummary> CREATOR =
        new Parcelable.Creator<MonthlyFinanceSummary>() {
            @Override
            public MonthlyFinanceSummary createFromParcel(Parcel p) {
                return new MonthlyFinanceSummary(p);
            }

            @Override
            public MonthlyFinanceSummary[] newArray(int size) {
                return new MonthlyFinanceSummary[size];
            }
        };

    private MonthlyFinanceSummary(Parcel parcel) {
        this.month = parcel.readString();
        this.year = parcel.readInt();
        this.financeItems = parcel.createTypedArrayList(ItemCostDate.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(month);
        dest.writeInt(year);
        dest.writeTypedList(financeItems);
    }
}
