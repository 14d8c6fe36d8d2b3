/*
 * Declares a single no-argument dispose call for implementers to define.
 */
package com.cyvonia.app.qingdaopublicouting.imageview;

public interface IDisposable {
	void dispose();
}
