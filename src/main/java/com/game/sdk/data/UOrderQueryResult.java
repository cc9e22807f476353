/*
 * Holds the ids and payment status returned by an order query.
 */
package com.game.sdk.data;

/**
 * Result of an order query. status 3 = paid.
 */
public class UOrderQueryResult {

    private String orderID;
    private String platformOrderID;
    private int status;

    /**
     * The two ids have setters only, so this class exposes just the status.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPlatformOrderID(String platformOrderID) {
        this.platformOrderID = platformOrderID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
