/*
 * Swipe-permission checks and start and end hooks for tiles.
 */
package com.obbetia.tilestack.tile;

public interface TileMover {
    boolean canMoveLeft();
    boolean canMoveRight();
    void onStart();
    void onEnd();
}
