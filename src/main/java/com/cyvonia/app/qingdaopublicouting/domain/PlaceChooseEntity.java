/*
 * Holds one package-private desc String, reachable only from classes in this package.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class PlaceChooseEntity {
    String desc;
}
