/*
 * Holds version, URL and update values as strings, with no comparison logic here.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class VersionupdateEntityData {
    public String APP_VERSION;
    public String APP_URL;
    public String APP_UPDATE;

    public VersionupdateEntityData() {
    }
}
