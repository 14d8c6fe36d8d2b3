/*
 * Stand-in for the xUtils-style library (com.garvimex.mobile.lib): the ETC module only declares a
 * field of this type.
 */
package com.garvimex.mobile.lib.bitmap;

public class BitmapDisplayConfig {
}
