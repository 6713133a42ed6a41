/*
 * Spawn modes; TileStack.spawnTile switches on their ordinals, so order matters.
 */
package com.obbetia.tilestack.tile;

public enum TileMode {
    NORMAL,
    REVERSE,
    RAINBOW,
    DIRECTIONAL
}
