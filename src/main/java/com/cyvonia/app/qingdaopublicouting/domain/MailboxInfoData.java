/*
 * Serializable summary of one mailbox entry: nine Strings, all of which also appear on the fuller
 * MailInfoEntity record.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class MailboxInfoData implements Serializable {
    public  String RECID;
    public  String GDTITLE;
    public   String LXRNAME;
    public  String SEX;
    public String    PHONE;
    public   String LTELEPHONE;
    public   String EMAIL;
    public  String FYSJ;
    public String REPLYSTATE;
}
