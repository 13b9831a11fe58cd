/*
 * Holds one backup snapshot: a message and a time, yearly cost and revenue summaries, market
 * lists, style categories, styles, customers, tasks, cloths, and an online images folder with its
 * image URLs. It is a plain bean with getters and setters and no logic of its own, so whatever
 * fills it decides what each part holds.
 */
package com.brirato.tailorpro2015.models;

import java.util.ArrayList;

public class Backup {
    private String backupMessage;
    /**
     * A raw long whose unit is not fixed here; it is stored and returned unchanged.
     */
    private long backupTime;
    /**
     * Each list field stays null until its setter runs, since no list is created by default, so
     * any getter may return null.
     */
    private ArrayList<YearlyFinanceSummary> costs;
    /**
     * Revenue uses the same YearlyFinanceSummary type as costs and is kept in its own list.
     */
    private ArrayList<YearlyFinanceSummary> revenue;
    private ArrayList<MarketList> marketLists;
    private ArrayList<StyleCategory> styleCategories;
    private ArrayList<Style> styles;
    private ArrayList<Customer> customerArrayList;
    private ArrayList<Task> taskArrayList;
    private ArrayList<Cloth> clothArrayList;
    /**
     * Folder name paired with imageUrls below; the class does not check that the two agree.
     */
    private String imagesOnlineFolder;
    private ArrayList<String> imageUrls;

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Every setter keeps the very list reference it is given and every getter returns that same
     * list, so a caller's later changes to the list show up in this backup.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getImagesOnlineFolder() {
        return imagesOnlineFolder;
    }

    public void setImagesOnlineFolder(String imagesOnlineFolder) {
        this.imagesOnlineFolder = imagesOnlineFolder;
    }

    public String getBackupMessage() {
        return backupMessage;
    }

    public long getBackupTime() {
        return backupTime;
    }

    public ArrayList<StyleCategory> getStyleCategories() {
        return styleCategories;
    }

    public ArrayList<Style> getStyles() {
        return styles;
    }

    public ArrayList<Customer> getCustomerArrayList() {
        return customerArrayList;
    }

    public ArrayList<Task> getTaskArrayList() {
        return taskArrayList;
    }

    public ArrayList<Cloth> getClothArrayList() {
        return clothArrayList;
    }

    public void setBackupMessage(String backupMessage) {
        this.backupMessage = backupMessage;
    }

    public void setBackupTime(long backupTime) {
        this.backupTime = backupTime;
    }

    public void setStyleCategories(ArrayList<StyleCategory> styleCategories) {
        this.styleCategories = styleCategories;
    }

    public void setStyles(ArrayList<Style> styles) {
        this.styles = styles;
    }

    public void setCustomerArrayList(ArrayList<Customer> customerArrayList) {
        this.customerArrayList = customerArrayList;
    }

    public void setTaskArrayList(ArrayList<Task> taskArrayList) {
        this.taskArrayList = taskArrayList;
    }

    public void setClothArrayList(ArrayList<Cloth> clothArrayList) {
        this.clothArrayList = clothArrayList;
    }

    public ArrayList<YearlyFinanceSummary> getCosts() {
        return costs;
    }

    public void setCosts(ArrayList<YearlyFinanceSummary> costs) {
        this.costs = costs;
    }

    public ArrayList<YearlyFinanceSummary> getRevenue() {
        return revenue;
    }

    public void setRevenue(ArrayList<YearlyFinanceSummary> revenue) {
        this.revenue = revenue;
    }

    public ArrayList<MarketList> getMarketLists() {
        return marketLists;
    }

    public void setMarketLists(ArrayList<MarketList> marketLists) {
        this.marketLists = marketLists;
    }
}
