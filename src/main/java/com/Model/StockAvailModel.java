/*
 * Extends DataModel with distance, category, coordinates, status and type. The bank and
 * blood-group values live in the parent and are reached through its getters or through the renamed
 * getters here.
 */
package com.Model;

/**
 * One row of the stock search: a bank with its units per blood group ("stock"), or the loading
 * row ("load").
 */
public class StockAvailModel extends DataModel {
    public String type;
    String distance, category, lat, longt, status;

    public StockAvailModel() {
    }

    public StockAvailModel(String type) {
        this.type = type;
    }

    /**
     * Parameters come in address, email, contact order, but DataModel takes mobile before email,
     * so contact and email are passed swapped into place; district and city are passed as null.
     */
    public StockAvailModel(String bb_id, String distance, String category, String bb_name, String address,
                           String email, String contact, String lat, String longt, String bg_aPos,
                           String bg_aNeg, String bg_bPos, String bg_bNeg, String bg_abPos, String bg_abNeg,
                           String bg_oPos, String bg_oNeg, String bg_rhPos, String bg_rhNeg, String type,
                           String status) {
        super(bb_id, bb_name, null, null, address, contact, email, bg_aPos, bg_aNeg, bg_bPos, bg_bNeg,
                bg_abPos, bg_abNeg, bg_oPos, bg_oNeg, bg_rhPos, bg_rhNeg);
        this.distance = distance;
        this.category = category;
        this.lat = lat;
        this.longt = longt;
        this.type = type;
        this.status = status;
    }

    public String getDistance() {
        return distance;
    }

    public String getCategory() {
        return category;
    }

    public String getBankName() {
        return bb_name;
    }

    /**
     * getAddress, getContact and getEmail read parent fields, which gives this row the same getter
     * names as BloodBankListModel.
     */
    public String getAddress() {
        return bb_address;
    }

    public String getContact() {
        return bb_mobile;
    }

    public String getEmail() {
        return bb_email;
    }

    public String getStatus() {
        return status;
    }
}
