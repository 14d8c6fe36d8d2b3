/*
 * Extends PublicOutingBaseBen with a single String data field, null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class GetAboutUsInfo extends PublicOutingBaseBen {
    public String data ;
}
