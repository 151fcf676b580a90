/*
 * Holds one search row as plain strings that are set only through a constructor and read through
 * getters; type tells which kind of row it is.
 */
package com.Model;

/**
 * One row of the blood bank search: a bank ("bb") or the loading row ("load").
 */
public class BloodBankListModel {
    public String type;
    String distance, category, bankName, address, email, contact, lat, longt;

    /**
     * Loading row: only type is set, so every getter on it returns null.
     */
    public BloodBankListModel(String type) {
        this.type = type;
    }

    /**
     * All nine arguments are strings, with distance first and type last, so a swapped pair still
     * compiles and fills the wrong fields.
     */
    public BloodBankListModel(String distance, String category, String bankName, String address, String email,
                              String contact, String lat, String longt, String type) {
        this.distance = distance;
        this.category = category;
        this.bankName = bankName;
        this.address = address;
        this.email = email;
        this.contact = contact;
        this.lat = lat;
        this.longt = longt;
        this.type = type;
    }

    public String getDistance() {
        return distance;
    }

    public String getCategory() {
        return category;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getLat() {
        return lat;
    }

    public String getLongt() {
        return longt;
    }
}
