/*
 * Holds one tourist spot's details as strings plus the ISMAIN flag. It is Serializable, and its
 * fields are only Strings and one boolean.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class TouristInformationDataEntity implements Serializable {
    /**
     * Defaults to false when never assigned, so an unset value reads the same as an explicit
     * false.
     */
    public boolean ISMAIN;
    public String recid;
    public String address;
    public String stdcode;
    public String tourspotlevel;
    public String tourspottype;
    public String email;
    public String phone;
    public String stdname;
    public String website;
    public String fax;
    public String titleimgurl;
    public String titleimgurl2;

    public TouristInformationDataEntity() {
    }
}
