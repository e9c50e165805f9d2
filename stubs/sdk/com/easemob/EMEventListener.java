/*
 * Stand-in for the IM SDK's event listener (not the vendor's code): listeners registered with
 * EMChatManager.registerEventListener receive every EMNotifierEvent of the local IM store.
 */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
