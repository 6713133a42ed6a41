/*
 * Checks tile rules directly on a TileStack and single tiles, without a view or frame loop. Each
 * test gets a fresh five-column stack with a 4 by 2 grid, and the stacked helper puts a tile in
 * place and adds it to the stack's list by hand. Animations are advanced with Thread.sleep and
 * explicit update calls, because the tiles time themselves in real time.
 */
package com.obbetia.tilestack.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obbetia.tilestack.graphics.TileSprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TileStack stack;

    @Before
    public void setUp() {
        stack = new TileStack(5, context);
        stack.setGridSize(4, 2);
    }

    private Tile stacked(int column, int color, float y) {
        Tile tile = new Tile(context, 5, column, color);
        // true places the tile at once, without a slide.
        tile.moveTo(column, y, true);
        stack.tiles.add(tile);
        return tile;
    }

    @Test
    public void spawnedColoursComeFromThePalette() {
        // Many random spawns, so every colour the palette can yield gets checked.
        for(int i = 0; i < 200; i++) {
            stack.spawnTile(0, false);
            int color = stack.getCurrentTile().getIndex();
            assertTrue(color >= 0 && color < 5);
        }
    }

    @Test
    public void theFirstTileFoundInAColumnFixesItsColour() {
        for(int column = 0; column < 5; column++) {
            // Colour 4 comes first in every column, ahead of a tile with the column's own colour.
            stacked(column, 4, 0);
            stacked(column, column, 0);
        }

        for(int i = 0; i < 50; i++) {
            stack.spawnTile(0, false);
            // Whichever column a spawn consults, its first-listed tile is colour 4.
            assertEquals(4, stack.getCurrentTile().getIndex());
        }
    }

    @Test
    public void removeColorDeletesTheColumnsFirstTileAndDropsTheRestOneRow() throws Exception {
        Tile first = stacked(1, 1, 400);
        int height = first.getSprite().height;
        // Placed one tile height higher, right on top of first.
        Tile second = stacked(1, 1, 400 - height);
        Tile other = stacked(2, 2, 400);
        // Set by hand because stacked skips the landing that normally counts.
        stack.colorCounts[1] = 2;
        stack.update();

        stack.removeColor(1);
        assertEquals(1, stack.colorCounts[1]);
        // Only the removed column changes: its first tile is marked, the one above is stopped and
        // the other column stays idle.
        assertEquals(Tile.MARK, first.getState());
        assertEquals(Tile.STOPPED, second.getState());
        assertEquals(Tile.IDLE, other.getState());

        // Polls for up to 50 steps of 16 ms, about 800 ms, until the marked tile is gone.
        for(int i = 0; i < 50 && stack.tiles.contains(first); i++) {
            Thread.sleep(16);
            stack.update();
        }
        assertFalse(stack.tiles.contains(first));
        assertNull(first.getSprite());
        assertEquals(2, stack.tiles.size());
        // Dropped by one height into first's old place at 400.
        assertEquals(400, second.getSprite().y, 0);
        assertEquals(Tile.IDLE, second.getState());
        assertEquals(400, other.getSprite().y, 0);
    }

    @Test
    public void aColumnChangeSlidesThenSnapsToTheTargetColumn() throws Exception {
        Tile tile = new Tile(context, 5, 0, 0);
        int width = tile.getSprite().width;
        tile.update();

        tile.moveTo(2, 10, false);
        assertEquals(2, tile.getColumn());
        // The column changes at once, but x starts where the tile was.
        assertEquals(0, tile.getSprite().x, 0);

        Thread.sleep(5);
        tile.update();
        // Part way after 5 ms.
        assertTrue(tile.getSprite().x > 0 && tile.getSprite().x < 2 * width);

        Thread.sleep(70);
        tile.update();
        // After about 75 ms in all it sits exactly at column 2, with y untouched.
        assertEquals(2 * width, tile.getSprite().x, 0);
        assertEquals(10, tile.getSprite().y, 0);
    }

    @Test
    public void aRainbowTileCyclesUntilSelected() throws Exception {
        RainbowTile tile = new RainbowTile(context, 5, 0);
        assertEquals(-2, tile.getIndex());
        tile.update();
        TileSprite shown = tile.getSprite();

        Thread.sleep(300);
        tile.update();
        // After 300 ms the shown sprite has changed.
        assertNotSame(shown, tile.getSprite());

        // Two colours ahead, wrapping at 5, so it always differs from the current index, e.g. 4
        // gives 1.
        int n = (tile.index + 2) % 5;
        tile.onSelect(n);
        assertEquals(n, tile.getIndex());
        // Selection fixes both the index and the matching sprite.
        assertSame(tile.sprites[n], tile.getSprite());
    }

    @Test
    public void aHeldTileFallsAtTheFlippedSpeed() {
        Tile tile = new Tile(context, 5, 0, 0);

        tile.getMover().onStart();
        // With dm 1 and dt 1 the result equals the chosen speed: 10 while held, 100 after release.
        assertEquals(10, tile.computePosition(10, 100, 1, 1), 0);

        tile.getMover().onEnd();
        assertEquals(100, tile.computePosition(10, 100, 1, 1), 0);
    }
}
