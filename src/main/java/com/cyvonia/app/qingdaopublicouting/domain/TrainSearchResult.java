/*
 * Pairs a TrainSearchResultDto with two string fields; all three start null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class TrainSearchResult {
    public TrainSearchResultDto queryLeftNewDTO;
    public String buttonTextInfo;
    public String secretStr;
    public TrainSearchResult(){}
}
