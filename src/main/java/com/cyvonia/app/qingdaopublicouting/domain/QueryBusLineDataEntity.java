/*
 * Six String fields for one line, with collection state such as ISCOLLECTED kept as text.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class QueryBusLineDataEntity {

    public String COLLECTRECID ;
    public String ISCOLLECTED ;
    public String LINECODE ;
    public String LINENAME ;
    public String RECID ;
    public String SITEINFO;
}
