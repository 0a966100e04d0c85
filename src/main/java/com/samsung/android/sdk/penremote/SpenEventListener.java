/*
 * One-method callback through which each pen event is handed to client code, so a lambda can serve
 * as the listener.
 */
package com.samsung.android.sdk.penremote;

/**
 * Client callback for the events of one SpenUnit.
 */
public interface SpenEventListener
{
	void onEvent(SpenEvent event);
}
