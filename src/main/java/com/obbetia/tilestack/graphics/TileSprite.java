/*
 * Holds one tile's on-screen box and picks its frame out of a shared sheet. The grid and frame
 * index are fixed at construction, x and y are public and also moved through setPosition, and draw
 * works out the source rectangle from the sheet's size on every call.
 */
package com.obbetia.tilestack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Frame index of a sprite sheet cut into a grid of gridWidth by gridHeight frames, shown at x, y
 * in a width by height box.
 */
public class TileSprite {
    /**
     * Top-left corner of the box in view pixels.
     */
    public float x;
    public float y;
    public int width;
    public int height;

    private final int gridWidth;
    private final int gridHeight;
    /**
     * Frames are numbered from 0 along each row of the grid, then down to the next row.
     */
    private final int index;

    public TileSprite(int gridWidth, int gridHeight, int width, int height, int index, float x, float y) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.width = width;
        this.height = height;
        this.index = index;
        setPosition(x, y);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Cuts this sprite's frame out of the sheet, frames numbered row by row, and draws it into its box.
     */
    public void draw(Canvas canvas, Bitmap sheet) {
        // Integer division: a 1000 px sheet in a grid 4 wide gives 250 px frames, and any leftover
        // pixels at the right or bottom are never drawn.
        int frameWidth = sheet.getWidth() / gridWidth;
        int frameHeight = sheet.getHeight() / gridHeight;
        // Frame 6 in a grid 4 wide is column 2, row 1: left = 2 * frameWidth and top =
        // frameHeight.
        int left = (index % gridWidth) * frameWidth;
        int top = (index / gridWidth) * frameHeight;

        // The frame is scaled to fill the box, whatever the frame's own size.
        canvas.drawBitmap(sheet, new Rect(left, top, left + frameWidth, top + frameHeight),
                new RectF(x, y, x + width, y + height), null);
    }
}
