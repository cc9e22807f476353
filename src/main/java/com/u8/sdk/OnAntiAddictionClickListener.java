/*
 * A no-argument click callback used by the auth and login-tip dialogs.
 */
package com.u8.sdk;

public interface OnAntiAddictionClickListener {
	// 点击回调接口
	public void onClick();
}
