/*
 * Holds a coin amount and a list of payment methods, with plain getters and setters.
 */
package com.game.sdk.data;

import java.util.List;

public class PayInfo {

	private long coin;
	
	private List<PayMethod> methods;

	public long getCoin() {
		return coin;
	}

	public void setCoin(long coin) {
		this.coin = coin;
	}

	public List<PayMethod> getMethods() {
		return methods;
	}

	public void setMethods(List<PayMethod> methods) {
		this.methods = methods;
	}
}
