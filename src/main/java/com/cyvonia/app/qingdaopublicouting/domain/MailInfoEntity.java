/*
 * Serializable record of one mailbox entry that repeats every MailboxInfoData field name and adds
 * six reply-related Strings and a file list.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MailInfoEntity implements Serializable{
    public String RECID;
    public String GDTITLE;
    public String LXRNAME;
    public String SEX;
    public String PHONE;
    public String LTELEPHONE;
    public String EMAIL;
    public String FYSJ;
    public String WTMS;
    public String ISRETURN;
    public String REPLYINFO;
    public String REPLYUNIT;
    public String REPLYTIME;
    public String REPLYSTATE;
    public String USERNAME;
    /**
     * Java serialization also writes each element of this list, so ScenePhotoEntity items must be
     * Serializable for this object to serialize.
     */
    public ArrayList<ScenePhotoEntity> file;


}
