/*
 * Holds one record whose images and replies are lists of SuiImgEntityData and
 * SuiReplydetEntityData; every field starts null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SuiShouPaiEntityData {
    public String PHONENUMBER;
    public String ADDRESS;
    public String RECID;
    public String TIME;
    public String DESCRIPTION;
    public ArrayList<SuiImgEntityData> SCENEPHONE;
    public ArrayList<SuiReplydetEntityData> REPLYDETAIL;
    /**
     * Android Bitmaps held in memory beside the image strings; null until something fills it.
     */
    public ArrayList<Bitmap> bitmapList;

    public SuiShouPaiEntityData(){

    }
}
