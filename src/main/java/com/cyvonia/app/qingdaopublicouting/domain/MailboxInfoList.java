/*
 * Extends PublicOutingBaseBen with a data list of MailboxInfoData summaries, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class MailboxInfoList extends PublicOutingBaseBen {
    public ArrayList<MailboxInfoData> data;
}
