/*
 * Pairs an image string with its name; both fields start null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class SuiImgEntityData {
    public String IMAGE;
    public String IMAGENAME;
    public SuiImgEntityData(){

    }
}
