/*
 * Enumerates the three date-selection modes SINGLE, MULTIPLE and NONE.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
