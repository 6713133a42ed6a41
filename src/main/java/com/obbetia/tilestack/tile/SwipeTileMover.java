package com.obbetia.tilestack.tile;

/**
 * Mover for swipe tiles: a swipe in an allowed direction starts the tile sliding out
 */
/* package */ class SwipeTileMover implements TileMover {
    final SwipeTile tile;

    /* package */ SwipeTileMover(SwipeTile tile) {
        this.tile = tile;
    }

    @Override
    public boolean canMoveLeft() {
        // The first accepted swipe sets slideState and starts the slide; later calls return true
        // without changing anything.
        if(tile.slideState == Tile.IDLE) {
            // Direction 0 accepts only right swipes.
            if(tile.direction == 0) {
                return false;
            }

            tile.slideState = Tile.UNMARK;
        }

        return true;
    }

    @Override
    public boolean canMoveRight() {
        if(tile.slideState == Tile.IDLE) {
            // Direction 1 accepts only left swipes.
            if(tile.direction == 1) {
                return false;
            }

            tile.slideState = Tile.MARK;
        }

        return true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {

    }
}
