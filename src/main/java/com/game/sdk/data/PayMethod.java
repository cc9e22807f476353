/*
 * Plain holder, filled through setters, for one pay method.
 */
package com.game.sdk.data;

/**
 * One pay method from /order/payInfo. id is the payType.
 */
public class PayMethod {

    private int id;
    private String name;
    private String method;
    private int discount;
    private int balance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * discount and balance have setters but no getters here, so this class never hands them out.
     */
    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
