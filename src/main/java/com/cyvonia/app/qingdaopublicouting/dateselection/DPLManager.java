/*
 * Picks a language helper once from the device locale and caches it in a static field; subclasses
 * supply week titles, month titles and two label strings.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

import java.util.Locale;

public abstract class DPLManager {

    private static DPLManager sLanguage;

    public static DPLManager getInstance() {
        // The choice is made on the first call only; a later locale change keeps the cached
        // instance.
        if (sLanguage == null) {
            String lang = Locale.getDefault().getLanguage().toLowerCase();
            // Only a language code of exactly "zh" selects CN; any other code, such as "en" or
            // "fr", selects EN.
            if (lang.equals("zh")) {
                sLanguage = new CN();
            } else {
                sLanguage = new EN();
            }
        }
        return sLanguage;
    }

    public abstract String[] titleWeek();

    public abstract String[] titleMonth();

    public abstract String titleEnsure();

    public abstract String titleBC();
}
