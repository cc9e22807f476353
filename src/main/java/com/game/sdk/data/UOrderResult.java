/*
 * Holds what order creation returns: the order id, the product ids, the pay type and the order
 * data.
 */
package com.game.sdk.data;

/**
 * Result of /order/create. orderData depends on payType.
 */
public class UOrderResult {

    private String orderID;
    private String productID;
    private String realProductID;
    private String orderData;
    private int payType;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * productID and realProductID can only be set; nothing in this class reads them back.
     */
    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setRealProductID(String realProductID) {
        this.realProductID = realProductID;
    }

    public String getOrderData() {
        return orderData;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
