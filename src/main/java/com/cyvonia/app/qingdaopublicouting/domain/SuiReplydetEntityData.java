/*
 * Holds one reply; content and people start as empty strings rather than null, while REPLYTIME
 * starts null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class SuiReplydetEntityData {
    public String REPLYTIME;
    public String REPLYCONTENT = "";
    public String REPLYPEOPLE = "";
    public SuiReplydetEntityData(){

    }
}
