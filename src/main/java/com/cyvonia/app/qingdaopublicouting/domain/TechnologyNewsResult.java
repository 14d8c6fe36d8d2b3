/*
 * Holds the list of TechnologyNewsData items; the list is null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

public class TechnologyNewsResult {
    public ArrayList<TechnologyNewsData> data;

    public TechnologyNewsResult() {
    }
}
