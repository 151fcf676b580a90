package com.Model;

/**
 * A blood bank's contact details and its units per blood group.
 */
public class DataModel {
    /**
     * These fields are package-private, so other classes in com.Model read them directly;
     * StockAvailModel reads bb_email this way because it has no getter here.
     */
    String bb_id, bb_name, bb_district, bb_city, bb_address, bb_mobile, bb_email;
    String bg_aPos, bg_aNeg, bg_bPos, bg_bNeg, bg_abPos, bg_abNeg, bg_oPos, bg_oNeg, bg_rhPos, bg_rhNeg;

    /**
     * Leaves every field null for subclasses that set only their own fields, as StockAvailModel's
     * no-argument and type-only constructors do.
     */
    protected DataModel() {
    }

    /**
     * Seventeen strings in a fixed order: the seven bank fields, then the groups A+, A−, B+, B−,
     * AB+, AB−, O+ and O−, then the two rh fields. A shifted argument still compiles and lands in
     * the neighbouring field.
     */
    public DataModel(String bb_id, String bb_name, String bb_district, String bb_city, String bb_address,
                     String bb_mobile, String bb_email, String bg_aPos, String bg_aNeg, String bg_bPos,
                     String bg_bNeg, String bg_abPos, String bg_abNeg, String bg_oPos, String bg_oNeg,
                     String bg_rhPos, String bg_rhNeg) {
        this.bb_id = bb_id;
        this.bb_name = bb_name;
        this.bb_district = bb_district;
        this.bb_city = bb_city;
        this.bb_address = bb_address;
        this.bb_mobile = bb_mobile;
        this.bb_email = bb_email;
        this.bg_aPos = bg_aPos;
        this.bg_aNeg = bg_aNeg;
        this.bg_bPos = bg_bPos;
        this.bg_bNeg = bg_bNeg;
        this.bg_abPos = bg_abPos;
        this.bg_abNeg = bg_abNeg;
        this.bg_oPos = bg_oPos;
        this.bg_oNeg = bg_oNeg;
        this.bg_rhPos = bg_rhPos;
        this.bg_rhNeg = bg_rhNeg;
    }

    public String getBb_name() {
        return bb_name;
    }

    public String getBb_address() {
        return bb_address;
    }

    public String getBb_mobile() {
        return bb_mobile;
    }

    /**
     * Counts are kept as strings, so a caller that needs a number has to parse them.
     */
    public String getBg_aPos() {
        return bg_aPos;
    }

    public String getBg_aNeg() {
        return bg_aNeg;
    }

    public String getBg_bPos() {
        return bg_bPos;
    }

    public String getBg_bNeg() {
        return bg_bNeg;
    }

    public String getBg_abPos() {
        return bg_abPos;
    }

    public String getBg_abNeg() {
        return bg_abNeg;
    }

    public String getBg_oPos() {
        return bg_oPos;
    }

    public String getBg_oNeg() {
        return bg_oNeg;
    }

    public String getBg_rhPos() {
        return bg_rhPos;
    }

    public String getBg_rhNeg() {
        return bg_rhNeg;
    }
}
