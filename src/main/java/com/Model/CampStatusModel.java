package com.Model;

/**
 * The status code and message of one camp search reply, shown when no camp is listed.
 */
public class CampStatusModel {
    String status;
    String msg;

    public CampStatusModel(String status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
