/*
 * Wraps a list of VideoSnapshotListEntity as the data of a PublicOutingBaseBen response; the list
 * is null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class VideoSnapshotEntity extends PublicOutingBaseBen{
    public ArrayList<VideoSnapshotListEntity> data;
    public VideoSnapshotEntity(){}
}
