/*
 * Holds one tile's sprite, column and drop state. moveTo sets the logical column, and update
 * slides the sprite over 0.06 s until the drawn column catches up. advance takes nanosecond
 * deltas, animates a one-row drop for MARK and STOPPED tiles, and reports when to delete or stop.
 * Subclasses override getIndex, getType and getLabel and may replace the mover.
 */
package com.obbetia.tilestack.tile;

import android.content.Context;
import android.util.Log;

import com.obbetia.tilestack.graphics.TileSprite;

/**
 * Base class of the tiles in the stack; the special tiles extend it.
 */
public class Tile implements TileMarker {
    /**
     * These are drop states stored in state; advance's result codes reuse the same integers, so
     * DELETE equals MARK and the idle result -1 equals UNMARK.
     */
    public static final int IDLE = 0;
    public static final int UNMARK = -1;
    public static final int MARK = 1;
    public static final int STOPPED = 2;
    public static final int DELETE = 1;

    boolean flipped;

    protected int index;

    /**
     * The logical column, set at once by moveTo; displayColumn is the column the sprite has
     * finished sliding to, and update animates while the two differ.
     */
    private int currentColumn;
    private int displayColumn;
    private float targetY;
    private int state;

    protected TileType type = TileType.DEFAULT;

    private double animTime = 0.00d;
    private double lastTime = 0.00d;
    private double stepTime = 0.00d;

    protected TileSprite sprite;
    protected TileMover mover;

    private int targetColumn;

    public Tile(Context context, int columns, int column, int index) {
        this.index = index;
        currentColumn = column;
        displayColumn = column;
        state = Tile.IDLE;
        // Integer width per column, divided by 360: 1080 px and 4 columns give 270 / 360 = 0.75,
        // so a 270 px sprite at x = column * 270.
        float scale = context.getResources().getDisplayMetrics().widthPixels / columns / 360f;

        try {
            // An index of -1 leaves no sprite, and a failed load logs and also leaves sprite null.
            if (index != -1) {
                sprite = new TileSprite(TileStack.gridWidth, TileStack.gridHeight, (int) (360 * scale), (int) (360 * scale), index, column * (360 * scale), 0);
            } else {
                sprite = null;
            }
        }catch(Exception ex) {
            Log.e("Tile", "Something went wrong while loading the tile");
        }

        mover = new DefaultTileMover(this);
    }

    public void update() {
        double time = System.nanoTime();

        if(currentColumn != displayColumn) {
            // lastTime starts at 0, so a slide on the first update sees a huge delta and snaps
            // straight to the target.
            animTime += ((time - lastTime) / 1000000000);

            if(animTime < 0.06d) {
                // Each frame moves the column gap times frame time over 0.06 s: one column right
                // at 16 ms per frame moves about 0.27 of a width.
                sprite.setPosition((float) (sprite.x + ((float)currentColumn - displayColumn) / ((float) (1000000000 / (time - lastTime)) * 0.06d) * sprite.width), targetY);
            }else{
                sprite.setPosition(targetColumn * sprite.width, targetY);
                animTime = 0;
                displayColumn = currentColumn;
            }
        }

        lastTime = time;
    }

    public float computePosition(float flippedSpeed, float normal, float dm, double dt) {
        return flipped ?
                getSprite().y + (float) (flippedSpeed * dt * dm) :
                getSprite().y + (float) (normal * dt * dm);
    }

    public TileSprite getSprite() {
        return sprite;
    }

    public void moveTo(int col, float y, boolean instant) {
        targetColumn = col;
        targetY = y;
        currentColumn = col;

        // Without instant and with a column change, only the fields change here, and update
        // performs the slide.
        if(currentColumn == displayColumn || instant) {
            if(currentColumn != displayColumn) {
                displayColumn = currentColumn;
            }

            sprite.setPosition(col * sprite.width, y);
        }
    }

    public TileType getType() {
        return type;
    }

    /**
     * Advances the drop animation; returns DELETE when the tile is to be removed,
     * STOPPED when it has dropped one row, -1 when idle and 0 while still moving.
     */
    public int advance(double dt) {
        switch(state) {
            case UNMARK:
                return DELETE;
            case MARK:
                // dt is in nanoseconds; the offset is stepTime / 0.25 of a height, so 16 ms in
                // draws the sprite 0.064 heights lower.
                stepTime += (dt / 1000000000);

                if(stepTime >= 0.25) {
                    stepTime = 0d;
                    targetY += sprite.height;
                    return DELETE;
                }

                sprite.setPosition(targetColumn * sprite.width, targetY + (float) (sprite.height * (stepTime / 0.25d)));
                break;
            case STOPPED:
                stepTime += (dt / 1000000000);

                if(stepTime >= 0.25) {
                    stepTime = 0d;
                    // Unlike MARK, the sprite snaps to the new row before reporting, so the tile
                    // rests one row down.
                    targetY += sprite.height;
                    sprite.setPosition(targetColumn * sprite.width, targetY);
                    return STOPPED;
                }

                sprite.setPosition(targetColumn * sprite.width, targetY + (float) (sprite.height * (stepTime / 0.25d)));
                break;
            case IDLE:
                return -1;
        }

        return 0;
    }

    public int getIndex() {
        return index;
    }

    public void onSelect(int color) {}

    public TileMover getMover() {
        return mover;
    }

    public int getColumn() {
        return currentColumn;
    }

    public void setState(int s) {
        state = s;
    }

    public int getState() {
        return state;
    }

    public void releaseSprite() {
        sprite = null;
    }

    public String getLabel() { return ""; }
}
