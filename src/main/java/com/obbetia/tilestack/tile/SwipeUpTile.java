/*
 * A tile asking for an upward swipe, drawn with sprite index 5; computePosition ignores flipped
 * and flippedSpeed, moving at 1.3 times the normal speed, and upward once reversed is set.
 */
package com.obbetia.tilestack.tile;

import android.content.Context;

public class SwipeUpTile extends Tile {
    public boolean reversed = false;

    public SwipeUpTile(Context context, int columns, int column) {
        super(context, columns, column, 5);
        mover = new SwipeUpTileMover(this);
    }

    @Override
    public float computePosition(float flippedSpeed, float normal, float dm, double dt) {
        return reversed ?
                getSprite().y - (float)(normal * dt * dm * 1.3) :
                getSprite().y + (float)(normal * dt * dm * 1.3);
    }

    @Override
    public int getIndex() { return -1; }

    @Override
    public TileType getType() {
        return TileType.REVERSE;
    }

    @Override
    public String getLabel() {
        return "Swipe Up!";
    }
}
