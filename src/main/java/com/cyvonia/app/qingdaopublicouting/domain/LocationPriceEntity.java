/*
 * Serializable pair of a price text and its price_type label, with a fixed serialVersionUID of 1.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class LocationPriceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String price;
    public String price_type;
}
