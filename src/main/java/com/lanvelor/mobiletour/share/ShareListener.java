/*
 * A callback pair reporting whether a share finished or was cancelled.
 */
package com.lanvelor.mobiletour.share;

public interface ShareListener {
	void onComplete();

	void onCancel();
}
