/*
 * Keeps the committed tiles and the tile in play, and spawns the next one. spawnTile commits the
 * current tile, then builds either a plain tile whose colour and column are weighted by column
 * heights or, after a 10% roll, one special tile. removeColor and markColor set drop states, and
 * update advances each tile by the nanosecond delta, removing tiles that finish deleting.
 * setGridSize must run before spawning, because tile constructors read gridWidth and gridHeight.
 */
package com.obbetia.tilestack.tile;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TileStack {
    public int[] colorCounts;

    private int columns;
    private Context context;

    private Tile currentTile;

    private double lastTime = 0;
    public static int gridWidth;
    public static int gridHeight;

    public float progress = 0;
    private int pendingMode = TileMode.NORMAL.ordinal();

    public List<Tile> tiles = new ArrayList<>();



    public TileStack(int columns, Context context) {
        colorCounts = new int[columns];
        this.columns = columns;
        this.context = context;
    }

    public void setGridSize(int width, int height) {
        gridHeight = height;
        gridWidth = width;
    }

    public void spawnTile(float newProgress, boolean allowSpecial) {
        Random rnd = new Random();
        progress = newProgress;
        int[] heightLevels = new int[columns];
        int[] palette = new int[columns];
        int[] chance = new int[columns];
        String usedColors = "";
        Tile t;

        // nextInt(3) + 1 picks REVERSE, RAINBOW or DIRECTIONAL by ordinal, and that mode applies
        // to this same call.
        if(allowSpecial && rnd.nextInt(100) < 10) {
            pendingMode = rnd.nextInt(TileMode.values().length - 1) + 1;
        }

        if(pendingMode == TileMode.NORMAL.ordinal()) {
            for (int i = 0; i < columns; i++) {
                heightLevels[i] = 0;
                palette[i] = -1;
            }

            // Heights count only committed tiles, and each column's palette colour is the index of
            // its first tile in list order.
            for (int i = 0; i < tiles.size(); i++) {
                heightLevels[tiles.get(i).getColumn()]++;

                if (palette[tiles.get(i).getColumn()] == -1) {
                    palette[tiles.get(i).getColumn()] = tiles.get(i).index;
                    usedColors += tiles.get(i).index + ",";
                }
            }

            for (int i = 0; i < palette.length; i++) {
                if (palette[i] == -1) {
                    for (int o = 0; o < palette.length; o++) {
                        // An empty column takes the lowest index whose text is absent from the
                        // comma-joined usedColors string.
                        if(!usedColors.contains(String.valueOf(o))) {
                            palette[i] = o;
                            usedColors += o + ",";
                            break;
                        }
                    }
                }
            }

            int maxChance = 20;
            int maxValue = 0;
            for (int i = 0; i < columns; i++) {
                if (heightLevels[i] > 0) {
                    // Shorter columns get larger weights: heights [0,1,2,4] give chances
                    // [20,20,10,5] and maxValue 55.
                    chance[i] = maxChance / heightLevels[i];
                } else {
                    chance[i] = maxChance;
                }

                maxValue += chance[i];
            }

            int rng = rnd.nextInt(maxValue <= 0 ? palette.length : maxValue);
            int minValue = 0;
            int color = rng;
            int selectedColumn = 0;

            // Picks the band that holds rng: with chances [20,20,10,5], rng 42 lies in [40,50),
            // giving column 2 and palette[2]. If every weight is 0 because every column is over 20
            // high, no band matches and color stays the raw rng.
            for (int i = 0; i < chance.length; i++) {
                if (rng >= minValue && rng < (minValue + chance[i])) {
                    color = palette[i];
                    selectedColumn = i;
                    break;
                }

                minValue += chance[i];
            }

            int averageHeight = 0;

            for (int i = 0; i < heightLevels.length; i++) {
                averageHeight += heightLevels[i];
            }

            averageHeight /= heightLevels.length;

            int column = 0;

            // From an integer average of 3 up, the spawn column stays within one of the chosen
            // colour's column, clamped to the grid; lower stacks spawn anywhere.
            if (averageHeight >= 3) {
                column = selectedColumn + (rnd.nextInt(3) - 1);

                if (column < 0) {
                    column = 0;
                } else if (column >= columns) {
                    column = columns - 1;
                }
            } else {
                column = rnd.nextInt(columns);
            }

            // A palette entry left at -1 reaches this check and throws.
            if (color > palette.length || color < 0) {
                throw new IndexOutOfBoundsException("Color " + color + " is out of range");
            }

            t = new Tile(context, columns, column, color);
            // The previous tile is committed before currentTile is replaced; on the first call
            // there is none.
            commitTile();
            currentTile = t;
        }else {
            int column = rnd.nextInt(columns);
            commitTile();

            switch (pendingMode) {
                case 1:
                    currentTile = new SwipeUpTile(context, columns, column);
                    break;
                case 2:
                    currentTile = new RainbowTile(context, columns, column);
                    break;
                case 3:
                    currentTile = new SwipeTile(context, columns, column, rnd.nextInt(2));
                    break;
            }

            // Resetting the mode makes each special roll yield exactly one special tile.
            pendingMode = TileMode.NORMAL.ordinal();
        }
    }

    /**
     * After this, spawnTile, update, removeColor and markColor would throw NullPointerException on
     * tiles.
     */
    public void release() {
        tiles.clear();
        tiles = null;
    }

    /**
     * Only the first tile in the column, in list order, becomes MARK and falls out; markColor then
     * sets the rest of that column to STOPPED so they drop one row.
     */
    public void removeColor(int column) {
        for(int i = 0; i < tiles.size(); i++) {
            if(tiles.get(i).getColumn() == column) {
                tiles.get(i).setState(Tile.MARK);
                colorCounts[column]--;
                break;
            }
        }

        markColor(column);
    }

    public Tile getCurrentTile() {
        return currentTile;
    }

    public void markColor(int column) {
        for(int i = 0; i < tiles.size(); i++) {
            if(tiles.get(i).getColumn() == column && tiles.get(i).getState() != Tile.MARK) {
                tiles.get(i).setState(Tile.STOPPED);
            }
        }
    }

    public void update() {
        Tile t;
        int result;
        double time = System.nanoTime();
        // lastTime starts at 0, so the first call passes a very large delta and any moving tile
        // finishes at once.
        double deltaTime = time - lastTime;

        Iterator<Tile> i = tiles.iterator();

        while(i.hasNext()) {
            t = i.next();

            result = t.advance(deltaTime);

            switch(result) {
                case Tile.DELETE:
                    t.setState(Tile.IDLE);
                    t.releaseSprite();
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that tiles.remove would raise inside the loop.
                    i.remove();
                    break;
                case Tile.STOPPED:
                    t.setState(Tile.IDLE);
                    break;
            }
        }

        lastTime = time;
    }

    /**
     * DEFAULT and RAINBOW tiles join the stack; swipe tiles only lose their sprite and are
     * dropped.
     */
    private void commitTile() {
        if(currentTile != null) {
            switch (currentTile.getType()) {
                case DEFAULT:
                case RAINBOW:
                    tiles.add(currentTile);
                    break;
                case SWIPE:
                case REVERSE:
                    currentTile.releaseSprite();
                    break;
            }
        }
    }
}
