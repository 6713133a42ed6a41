/*
 * Lets an ordinary tile move either way and marks it held from touch down until release, so
 * computePosition uses its first, slower speed meanwhile.
 */
package com.obbetia.tilestack.tile;

/**
 * Mover for ordinary tiles: either way is allowed, and a held tile falls at the flipped speed.
 */
/* package */ class DefaultTileMover implements TileMover {
    final Tile tile;

    /* package */ DefaultTileMover(Tile tile) {
        this.tile = tile;
    }

    @Override
    public boolean canMoveLeft() {
        return true;
    }

    @Override
    public boolean canMoveRight() {
        return true;
    }

    @Override
    public void onStart() {
        tile.flipped = true;
    }

    @Override
    public void onEnd() {
        tile.flipped = false;
    }
}
