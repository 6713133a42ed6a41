/*
 * Empty interface with no members, implemented by Tile.
 */
package com.obbetia.tilestack.tile;

public interface TileMarker {
}
