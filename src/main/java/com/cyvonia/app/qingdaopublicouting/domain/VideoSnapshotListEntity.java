/*
 * Holds one record as eleven strings. SPKZTP, SPKZTP1 and SPKZTP2 are three separate fields rather
 * than a list, and all fields start null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class VideoSnapshotListEntity {
    public String SSLXDM;
    public String SSLXMC;
    public String SPDJDZ;
    public String SPDDM;
    public String SPDWDZ;
    public String RECID;
    public String SPDWZ;
    public String SPKZTP1;
    public String SPDMC;
    public String SPKZTP2;
    public String SPKZTP;
    public VideoSnapshotListEntity(){}



}
