/*
 * Groups three String fields with a CZGS list of GetTaxiCZGSInfoData records nested inside it.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.List;

public class GetTaxiInfoData {
    public String CZCQT ;
    public List<GetTaxiCZGSInfoData> CZGS;
    public String TYSFBZ ;
    public String TYTSDH ;
}
