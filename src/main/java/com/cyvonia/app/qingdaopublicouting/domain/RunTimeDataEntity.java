/*
 * Holds three string fields and is Serializable, so instances can go through Java serialization.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class RunTimeDataEntity implements Serializable {
    public String LEFTTIME;
    public String MEMO;
    public String ARRIVEDTIME;

    public RunTimeDataEntity() {
    }
}
