/*
 * A tile that must be swiped in one direction and then slides off sideways. Its mover sets
 * slideState on the first accepted swipe; from then on moveTo is ignored, and update moves the
 * sprite horizontally instead of running the base column animation.
 */
package com.obbetia.tilestack.tile;

import android.content.Context;

public class SwipeTile extends Tile {
    int direction = 0;
    int slideState;
    private double lastSlideTime;
    private double scale;

    public SwipeTile(Context context, int columns, int column, int direction) {
        // Direction 0 gives index 6 and direction 1 gives index 7, which getLabel reads back.
        super(context, columns, column, 6 + direction);
        this.direction = direction;
        slideState = Tile.IDLE;
        lastSlideTime = System.nanoTime();
        scale = context.getResources().getDisplayMetrics().widthPixels / 1080f;

        mover = new SwipeTileMover(this);
    }

    @Override
    public void moveTo(int col, float y, boolean instant) {
        if(slideState != Tile.IDLE) {
            return;
        }

        super.moveTo(col, y, instant);
    }

    @Override
    public void update() {
        double time = System.nanoTime();

        switch(slideState) {
            case Tile.UNMARK:
                // The speed is 1800 px per second times scale, so on a 1080-wide screen a 16 ms
                // frame moves 28.8 px.
                sprite.setPosition(sprite.x - (float) ((time - lastSlideTime) / 1000000000 * 1800 * scale) , sprite.y);
                break;
            case Tile.MARK:
                sprite.setPosition(sprite.x + (float) ((time - lastSlideTime) / 1000000000 * 1800 * scale) , sprite.y);
                break;
        }

        lastSlideTime = time;
    }

    @Override
    public int getIndex() { return -1; }

    @Override
    public String getLabel() {
        return ((index == 7) ? "Swipe left!" : "Swipe right!");
    }

    @Override
    public TileType getType() {
        return TileType.SWIPE;
    }
}
