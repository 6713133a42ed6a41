/*
 * Mutable settings holder in which rows defaults to 5 and speed to 1.
 */
package com.obbetia.tilestack.tile;

public class TileSettings {
    public int rows = 5;
    public float speed = 1f;
    public boolean loop;
    public boolean fadeOut;
    public boolean finished = false;
    public float minValue;
    public float maxValue;
    public float currentValue;
}
