/*
 * Serializable holder of a LocationListEntity list named list, with a fixed serialVersionUID of 1.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public ArrayList<LocationListEntity> list;


}
