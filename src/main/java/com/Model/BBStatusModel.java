package com.Model;

/**
 * The status code and message of one blood bank search reply, shown when no bank is listed.
 */
public class BBStatusModel {
    String status;
    String msg;

    public BBStatusModel(String status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
