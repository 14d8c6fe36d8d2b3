/*
 * Extends the base theme with two colors, colorDeferred and colorL, that DPTheme does not declare.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

public class DPCNTheme extends DPBaseTheme {
    public int colorDeferred() {
        return 0x50B48172;
    }

    public int colorL() {
        return 0xEE888888;
    }
}
