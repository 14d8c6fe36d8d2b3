/*
 * Supplies English texts for the date picker, shaped like CN: seven week abbreviations starting on
 * Sunday, twelve month names from January, and the confirm and BC labels.
 */
package com.cyvonia.app.qingdaopublicouting.dateselection;

/**
 * English calendar texts
 */
public class EN extends DPLManager {

    @Override
    public String[] titleWeek() {
        return new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    }

    @Override
    public String[] titleMonth() {
        return new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    }

    @Override
    public String titleEnsure() {
        return "Ensure";
    }

    @Override
    public String titleBC() {
        return "B.C.";
    }
}
