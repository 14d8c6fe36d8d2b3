/*
 * Plain record of five public String fields, each set to an empty string instead of null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class GaosuInfoBean {
    public String FBFS = "";
    public String FBCD = "";
    public String FBYY = "";
    public String FBFSSJ = "";
    public String BZ = "";
}
