package com.Model;

/**
 * The status code and message of one stock search reply, shown when no stock is listed.
 */
public class StockStatusModel {
    String status;
    String msg;

    public StockStatusModel(String status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
