/*
 * Stand-in for the ThinkAndroid-style library the ETC module ships as com.rabit.util (not served
 * by any registry): the files of a multipart request.
 */
package com.rabit.util.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        files.put(key, file);
    }
}
