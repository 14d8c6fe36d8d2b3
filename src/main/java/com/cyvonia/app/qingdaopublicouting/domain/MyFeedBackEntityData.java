/*
 * Serializable record of five String fields covering submitted content, its times and the reply.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class MyFeedBackEntityData implements Serializable {
    public String CONTENT;
    public String REPLYTIME;
    public String SUBMITTIME;
    public String ACCEPT;
    public String REPLY;
}
