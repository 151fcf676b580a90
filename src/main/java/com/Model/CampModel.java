/*
 * Carries one camp search row as strings set through a constructor. Only some fields have getters;
 * the id, pincode, state, district, city, coordinates and msg are stored but not read in this
 * class.
 */
package com.Model;

/**
 * One row of the camp search: a camp ("camp") or the loading row ("load").
 */
public class CampModel {
    public String type;
    String c_id, c_name, c_date, c_time, c_addr, c_pincode, c_state, c_district, c_city, c_phone, c_email,
            c_category, c_lat, c_long, c_bankName, status, msg;

    /**
     * Loading row: only type is set, and every other field stays null.
     */
    public CampModel(String type) {
        this.type = type;
    }

    /**
     * type sits between c_bankName and status in this long all-string list, so a caller that swaps
     * neighbouring arguments still compiles and fills the wrong fields.
     */
    public CampModel(String c_id, String c_name, String c_date, String c_time, String c_addr, String c_pincode,
                     String c_state, String c_district, String c_city, String c_phone, String c_email,
                     String c_category, String c_lat, String c_long, String c_bankName, String type,
                     String status, String msg) {
        this.c_id = c_id;
        this.c_name = c_name;
        this.c_date = c_date;
        this.c_time = c_time;
        this.c_addr = c_addr;
        this.c_pincode = c_pincode;
        this.c_state = c_state;
        this.c_district = c_district;
        this.c_city = c_city;
        this.c_phone = c_phone;
        this.c_email = c_email;
        this.c_category = c_category;
        this.c_lat = c_lat;
        this.c_long = c_long;
        this.c_bankName = c_bankName;
        this.type = type;
        this.status = status;
        this.msg = msg;
    }

    public String getC_name() {
        return c_name;
    }

    public String getC_date() {
        return c_date;
    }

    public String getC_time() {
        return c_time;
    }

    public String getC_addr() {
        return c_addr;
    }

    public String getC_phone() {
        return c_phone;
    }

    public String getC_email() {
        return c_email;
    }

    public String getC_category() {
        return c_category;
    }

    public String getC_bankName() {
        return c_bankName;
    }

    public String getStatus() {
        return status;
    }
}
