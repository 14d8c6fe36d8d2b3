/*
 * Plain record of four public String fields, all null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class GetTaxiCZGSInfoData {
    public String CZGSBGDZ ;
    public String CZGSDM ;
    public String CZGSLXDH ;
    public String CZGSMC ;
}
