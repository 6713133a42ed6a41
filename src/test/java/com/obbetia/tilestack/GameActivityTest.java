/*
 * Drives the real game through GameActivity under Robolectric: each test starts a fresh activity,
 * reaches into its view's stack and lets the frame loop run with runFor. Helpers force a current
 * tile of one type, drop a tile just above a landing height and send a down/up touch pair from the
 * view centre. Because the loop times itself with real nanoTime, most checks compare positions
 * before and after spans of wall time; exact values are asserted only where landing or a column
 * move snaps a tile into place.
 */
package com.obbetia.tilestack;

import static com.obbetia.tilestack.GameLauncher.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.obbetia.tilestack.tile.Tile;
import com.obbetia.tilestack.tile.TileStack;
import com.obbetia.tilestack.tile.TileType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<GameActivity> controller;
    private GameView view;

    @Before
    public void start() {
        // The tests rely on setup having sized the view, so its stack already exists.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        view = controller.get().view;
    }

    /**
     * Spawns until the current tile is of the given type; the tiles that this commits leave the stack.
     */
    private Tile spawn(TileType type) {
        // The live list: clearing the sublist below removes what the extra spawns committed,
        // leaving the stack as it was apart from the new current tile.
        List<Tile> tiles = view.stack.tiles;
        int size = tiles.size();

        do {
            view.stack.spawnTile(0, type != TileType.DEFAULT);
        } while(view.stack.getCurrentTile().getType() != type);

        tiles.subList(size, tiles.size()).clear();
        return view.stack.getCurrentTile();
    }

    /**
     * Puts the tile in the column, a few pixels above top, and runs until it has landed.
     */
    private void land(Tile tile, int column, float top) throws InterruptedException {
        // Three pixels above the target, so the tile lands within the first few steps and is
        // snapped exactly onto the top, which the assertions check.
        tile.moveTo(column, top - tile.getSprite().height - 3, true);
        runFor(200);
    }

    private void swipe(float dx, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down at the view centre, up offset by dx and dy; GameView reads only the positions, so
        // both events can share time 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void theFirstTileSpawnsAndFalls() throws Exception {
        Tile tile = view.stack.getCurrentTile();
        assertEquals(0, tile.getSprite().y, 0);

        runFor(200);
        assertTrue(tile.getSprite().y > 0);
    }

    @Test
    public void aTileLandsOnItsColumnAndJoinsTheStack() throws Exception {
        Tile tile = spawn(TileType.DEFAULT);
        land(tile, 2, view.getHeight());

        // Landing spawns the next tile, so the current tile changes.
        assertNotSame(tile, view.stack.getCurrentTile());
        assertTrue(view.stack.tiles.contains(tile));
        // Snapped flush with the bottom of the view.
        assertEquals(view.getHeight() - tile.getSprite().height, tile.getSprite().y, 0);
        assertEquals(1, view.stack.colorCounts[2]);
    }

    @Test
    public void aSwipeMovesTheTileOneColumnAndNotPastTheEdge() throws Exception {
        Tile tile = spawn(TileType.DEFAULT);

        // Five left swipes reach column 0 from any start; extra swipes at the edge are refused,
        // and the 100 ms wait lets each slide finish before the next.
        for(int i = 0; i < GameView.COLUMNS; i++) {
            swipe(-100, 0);
            runFor(100);
        }
        assertEquals(0, tile.getColumn());
        assertEquals(0, tile.getSprite().x, 0);

        swipe(100, 0);
        runFor(100);
        assertEquals(1, tile.getColumn());
        // Column 1 lies one tile width from the left edge.
        assertEquals(tile.getSprite().width, tile.getSprite().x, 0);
    }

    @Test
    public void aColumnPastSettingsRowsDropsItsBottomTile() throws Exception {
        // With rows 1, the second landing in column 0 pushes the count over the limit.
        view.settings.rows = 1;
        Tile bottom = spawn(TileType.DEFAULT);
        land(bottom, 0, view.getHeight());
        Tile top = spawn(TileType.DEFAULT);
        land(top, 0, bottom.getSprite().y);
        // Time for the bottom tile to go and the top one to drop a row.
        runFor(400);

        assertFalse(view.stack.tiles.contains(bottom));
        assertNull(bottom.getSprite());
        // The top tile has dropped into the bottom tile's place.
        assertEquals(view.getHeight() - top.getSprite().height, top.getSprite().y, 0);
        assertEquals(Tile.IDLE, top.getState());
        assertEquals(1, view.stack.colorCounts[0]);
    }

    @Test
    public void aRainbowTileLandsWithItsColumnsColour() throws Exception {
        Tile tile = spawn(TileType.RAINBOW);
        assertEquals(-2, tile.getIndex());

        land(tile, 3, view.getHeight());
        assertTrue(view.stack.tiles.contains(tile));
        assertEquals(3, tile.getIndex());
    }

    @Test
    public void aSwipeTileRefusesTheWrongWayAndSlidesOutTheRightWay() throws Exception {
        Tile tile = spawn(TileType.SWIPE);
        // The label tells which way this tile must leave.
        float away = tile.getLabel().equals("Swipe left!") ? -100 : 100;
        float x = tile.getSprite().x;

        swipe(-away, 0);
        runFor(100);
        float y = tile.getSprite().y;
        runFor(100);
        assertEquals(x, tile.getSprite().x, 0);
        // A refused swipe leaves x alone, but the tile keeps falling.
        assertTrue(tile.getSprite().y > y);

        swipe(away, 0);
        // Enough time to slide past the side edge.
        runFor(1000);
        assertNotSame(tile, view.stack.getCurrentTile());
        assertNull(tile.getSprite());
        assertFalse(view.stack.tiles.contains(tile));
    }

    @Test
    public void aSwipeUpTileSwipedUpRisesAndIsGone() throws Exception {
        Tile tile = spawn(TileType.REVERSE);
        float x = tile.getSprite().x;

        // Aimed toward the middle columns, so the board's bounds cannot be what refuses the move
        // and only the mover can.
        swipe(tile.getColumn() < 2 ? 100 : -100, 0);
        runFor(100);
        assertEquals(x, tile.getSprite().x, 0);

        // 100 px up passes the 72 px threshold at density 3.
        swipe(0, -100);
        runFor(100);
        float y = tile.getSprite().y;
        runFor(100);
        // A smaller y means the tile is rising.
        assertTrue(tile.getSprite().y < y);

        runFor(1000);
        assertNotSame(tile, view.stack.getCurrentTile());
        assertNull(tile.getSprite());
    }

    @Test
    public void destroyingTheActivityReleasesTheStack() throws Exception {
        TileStack stack = view.stack;
        controller.pause().stop().destroy();
        // Releasing the stack empties its tiles to null.
        assertNull(stack.tiles);

        // A step of the loop would now fail on the released stack.
        runFor(100);
    }
}
