/*
 * Groups com, company and no strings with a list of ExpressQueryResultDescList entries for one
 * express result.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

/**
 * 快递实体类
 */

public class ExpressQueryResultDescEntity {

    public String com;
    public String company;
    public String no;
    public ArrayList<ExpressQueryResultDescList> list;
}
