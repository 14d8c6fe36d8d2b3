/*
 * Adds one nesting level: data holds the ResultDataEntity and is null until set.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class ResultWeatherEntity {
    public ResultDataEntity data;

    public ResultWeatherEntity() {
    }
}
