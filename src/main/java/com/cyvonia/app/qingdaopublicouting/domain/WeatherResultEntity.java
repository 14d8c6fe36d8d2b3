/*
 * Top of the weather chain: result leads to ResultWeatherEntity and then to ResultDataEntity; null
 * until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class WeatherResultEntity extends BaseBeanJuHe{
    public ResultWeatherEntity result;

    public WeatherResultEntity() {
    }
}
