/*
 * Holds five user profile values as plain Strings, age included, all null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class GetUserInfoData {

    public String username ;
    public String age ;
    public String sex ;
    public String email ;
    public String phonenumber ;


}
