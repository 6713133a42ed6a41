/*
 * Plays one round inside a custom view: the first size change builds the settings and stack,
 * spawns a tile and starts a step that reposts itself every FRAME_MS. Each step measures real
 * elapsed time, updates the stack and current tile and moves that tile down by a speed scaled to
 * screen width. It then either replaces the tile once it has left the screen, or lands it on its
 * column, spawns the next and counts its colour. Touches steer the same current tile through its
 * mover, and stop must run before the view goes away, because each step posts the next.
 */
package com.obbetia.tilestack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obbetia.tilestack.graphics.TileSprite;
import com.obbetia.tilestack.tile.SwipeUpTile;
import com.obbetia.tilestack.tile.Tile;
import com.obbetia.tilestack.tile.TileMover;
import com.obbetia.tilestack.tile.TileSettings;
import com.obbetia.tilestack.tile.TileStack;
import com.obbetia.tilestack.tile.TileType;

/**
 * Runs the tile stack: a frame loop that drops the current tile, lands it on its column and spawns
 * the next, swipes that steer it, and the drawing of every tile from the sprite sheet.
 */
public class GameView extends View implements Runnable {
    /**
     * Board width in columns; swipes keep a tile within 0..COLUMNS-1, and spawn multiplies it by
     * settings.rows to get the stack's capacity.
     */
    static final int COLUMNS = 5;
    /**
     * Delay between steps, about 62 steps a second; run measures the real gap as dt, so motion
     * does not rely on this delay being exact.
     */
    static final long FRAME_MS = 16;
    /**
     * Falling speed in px/s on a 1080 px wide screen at settings.speed 1; a held tile falls at a third.
     */
    static final float BASE_SPEED = 500f;
    /**
     * About 166.7 px/s at speed 1 on a 1080 px screen, passed as the first speed to
     * computePosition.
     */
    static final float HELD_SPEED = BASE_SPEED / 3;
    /**
     * A swipe is a finger move of more than this many dp.
     */
    static final float SWIPE_DP = 24f;

    /**
     * Both stay null until the first onSizeChanged, which is why touch and draw check stack before
     * using it.
     */
    TileSettings settings;
    TileStack stack;

    /**
     * One sheet decoded in the constructor and handed to every TileSprite.draw.
     */
    private final Bitmap sheet;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * nanoTime of the previous step, from which run derives dt.
     */
    private long lastTime;
    /**
     * Where the touch went down; ACTION_UP compares against it to tell a sideways swipe from an
     * upward one.
     */
    private float downX;
    private float downY;

    public GameView(Context context) {
        super(context);
        sheet = BitmapFactory.decodeResource(getResources(), R.drawable.tiles);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Setup runs only on the first size change, so a later resize neither rebuilds the stack
        // nor starts a second loop.
        if(stack == null) {
            settings = new TileSettings();
            stack = new TileStack(COLUMNS, getContext());
            stack.setGridSize(4, 2);
            stack.spawnTile(0, true);
            // Taken just before the first post, so the first dt covers only that wait and not the
            // time since construction.
            lastTime = System.nanoTime();
            postDelayed(this, FRAME_MS);
        }
    }

    @Override
    public void run() {
        long time = System.nanoTime();
        // Nanoseconds to seconds: a 16 ms gap gives dt = 0.016.
        double dt = (time - lastTime) / 1000000000d;
        lastTime = time;

        stack.update();
        Tile tile = stack.getCurrentTile();
        tile.update();
        // Screen width over 1080, e.g. 0.5 on a 540 px screen, because the speeds are given for
        // 1080 px.
        float dm = getResources().getDisplayMetrics().widthPixels / 1080f;
        float y = tile.computePosition(settings.speed * HELD_SPEED, settings.speed * BASE_SPEED, dm, dt);
        // The column is unchanged here, so only y moves; with false a column change slides rather
        // than jumps.
        tile.moveTo(tile.getColumn(), y, false);

        TileSprite sprite = tile.getSprite();
        int column = tile.getColumn();
        // Recomputed every step from the stacked tiles, so the landing height follows a column
        // that has lost a tile.
        float top = columnTop(column);

        // A swipe tile fully past either side edge, or a reverse tile whose bottom has risen above
        // the top, is replaced without landing or counting toward any column.
        if(tile.getType() == TileType.SWIPE && (sprite.x + sprite.width < 0 || sprite.x > getWidth())
                || tile.getType() == TileType.REVERSE && sprite.y + sprite.height < 0) {
            spawn();
        } else if(sprite.y + sprite.height >= top) {
            tile.moveTo(column, top - sprite.height, true);
            // Tells the tile where it landed; a rainbow tile takes the column number as its index.
            tile.onSelect(column);
            spawn();

            // Only default and rainbow tiles count. With rows 1 the second landing makes the count
            // 2 > 1, so removeColor runs for that column.
            if(tile.getType() == TileType.DEFAULT || tile.getType() == TileType.RAINBOW) {
                if(++stack.colorCounts[column] > settings.rows) {
                    stack.removeColor(column);
                }
            }
        }

        invalidate();
        postDelayed(this, FRAME_MS);
    }

    /**
     * Stops the frame loop and releases the stack.
     */
    void stop() {
        removeCallbacks(this);

        if(stack != null) {
            stack.release();
        }
    }

    private void spawn() {
        // Passes the filled fraction: 10 stacked tiles with 5 columns and rows 4 give 0.5; the
        // float cast avoids integer division, which would always give 0 until the stack is full.
        stack.spawnTile(stack.tiles.size() / (float) (COLUMNS * settings.rows), true);
    }

    /**
     * The top of the highest stack tile in the column, else the bottom of the view.
     */
    private float columnTop(int column) {
        // Starts at the bottom edge; a smaller y is higher, so the minimum is the top of the
        // column.
        float top = getHeight();

        for(Tile t : stack.tiles) {
            // Tiles whose sprite is null are skipped, so they no longer raise the landing height.
            if(t.getColumn() == column && t.getSprite() != null) {
                top = Math.min(top, t.getSprite().y);
            }
        }

        return top;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refused before setup; returning false here means no later events of that gesture arrive.
        if(stack == null) {
            return false;
        }

        Tile tile = stack.getCurrentTile();
        TileMover mover = tile.getMover();

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on the down event; the default mover marks the tile as held until
                // release.
                downX = event.getX();
                downY = event.getY();
                mover.onStart();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // 24 dp in pixels: 72 px at density 3.
                float threshold = SWIPE_DP * getResources().getDisplayMetrics().density;

                // The horizontal move must pass the threshold and beat the vertical one, so dx
                // -100, dy 0 counts as left, while dx 80, dy -120 is judged as upward.
                if(Math.abs(dx) > threshold && Math.abs(dx) > Math.abs(dy)) {
                    int column = tile.getColumn() + (dx < 0 ? -1 : 1);

                    // A left swipe in column 0 gives column -1 and is ignored, as is any way the
                    // mover refuses.
                    if((dx < 0 ? mover.canMoveLeft() : mover.canMoveRight()) && column >= 0 && column < COLUMNS) {
                        tile.moveTo(column, tile.getSprite().y, false);
                    }
                } else if(-dy > threshold && tile instanceof SwipeUpTile) {
                    ((SwipeUpTile) tile).reversed = true;
                }

                // Called on every release, swipe or not, so the held state always ends.
                mover.onEnd();
                break;
        }

        // Consuming the down event is what keeps the matching ACTION_UP coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // tiles is null once the stack has been released.
        if(stack == null || stack.tiles == null) {
            return;
        }

        for(Tile t : stack.tiles) {
            drawTile(canvas, t);
        }

        // Drawn after the stacked tiles so it appears on top.
        Tile tile = stack.getCurrentTile();
        drawTile(canvas, tile);
        TileSprite sprite = tile.getSprite();

        if(sprite != null && !tile.getLabel().isEmpty()) {
            // A seventh of the tile width, e.g. about 30.9 px for a 216 px tile.
            labelPaint.setTextSize(sprite.width / 7f);
            // The y is the text baseline at the box centre; centre alignment set in the
            // constructor centres it horizontally.
            canvas.drawText(tile.getLabel(), sprite.x + sprite.width / 2f, sprite.y + sprite.height / 2f, labelPaint);
        }
    }

    private void drawTile(Canvas canvas, Tile tile) {
        if(tile.getSprite() != null) {
            tile.getSprite().draw(canvas, sheet);
        }
    }
}
