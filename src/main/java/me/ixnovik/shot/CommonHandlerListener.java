/*
 * A single callback that receives an Android Message to handle.
 */
package me.ixnovik.shot;

import android.os.Message;

public interface CommonHandlerListener {
	void handleMessage(Message msg);
}
