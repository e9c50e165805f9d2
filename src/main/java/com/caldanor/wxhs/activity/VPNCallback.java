/*
 * Callback pair reporting whether a VPN attempt succeeded or failed.
 */
package com.caldanor.wxhs.activity;

public interface VPNCallback {
	
	/**
	 * vpn成功回调
	 */
	public void sucessCallback();
                /**
	  * vpn失败回调
	  */
	 public void failCallback();
}
