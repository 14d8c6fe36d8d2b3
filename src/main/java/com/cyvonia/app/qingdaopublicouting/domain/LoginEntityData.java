/*
 * Plain record of three unit and user type Strings, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class LoginEntityData  {
    public String unitcode ;
    public String usertype ;
    public String unitname ;


}
