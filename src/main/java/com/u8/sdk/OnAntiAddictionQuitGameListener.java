/*
 * The callback the quit-game dialogs invoke; AntiAddictionSDK's implementations finish the
 * activity and exit the process.
 */
package com.u8.sdk;

public interface OnAntiAddictionQuitGameListener {
	// 退出游戏回调接口
	public void onQuitGame();
}
