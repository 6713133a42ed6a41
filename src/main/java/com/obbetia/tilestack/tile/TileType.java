/*
 * Tile kinds; commitTile keeps DEFAULT and RAINBOW, discarding the others.
 */
package com.obbetia.tilestack.tile;

public enum TileType {
    DEFAULT,
    RAINBOW,
    REVERSE,
    SWIPE,
}
