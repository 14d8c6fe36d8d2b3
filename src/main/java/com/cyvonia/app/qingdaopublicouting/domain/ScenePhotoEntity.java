/*
 * Keeps a file's name, extension and content as strings; it is Serializable, and every field is a
 * String.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class ScenePhotoEntity implements Serializable {
    public String FILEEXTEND;
    public String FILENAME;
    public String FILECONTENT;

    public ScenePhotoEntity() {
    }
}
