/*
 * Refuses every sideways move for the swipe-up tile; its start and end hooks leave the tile
 * untouched, and GameView reverses the tile itself on an upward swipe.
 */
package com.obbetia.tilestack.tile;

/**
 * Mover for the swipe-up tile: it is not moved sideways.
 */
/* package */ class SwipeUpTileMover implements TileMover {
    final SwipeUpTile tile;

    /* package */ SwipeUpTileMover(SwipeUpTile tile) {
        this.tile = tile;
    }

    @Override
    public boolean canMoveLeft() {
        return false;
    }

    @Override
    public boolean canMoveRight() {
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {

    }
}
