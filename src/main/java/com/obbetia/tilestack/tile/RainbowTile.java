/*
 * Shows a tile that cycles through every colour until one is chosen. The constructor builds one
 * sprite per colour index at the spawn column. update runs the base column slide and then
 * advanceColor, which keeps all sprites on the displayed one and steps the colour every quarter
 * second. onSelect stops the cycle and fixes index and sprite to the chosen colour; until then
 * getIndex reports -2.
 */
package com.obbetia.tilestack.tile;

import android.content.Context;

import com.obbetia.tilestack.graphics.TileSprite;

import java.util.Random;

public class RainbowTile extends Tile {
    /**
     * One sprite per colour, indexed by colour; onSelect indexes it directly, so a colour must lie
     * in [0, columns).
     */
    TileSprite[] sprites;
    private double lastTime = 0;
    private double accumulator = 0;
    private boolean autoCycle;

    public RainbowTile(Context context, int columns, int column) {
        super(context, columns, column, new Random().nextInt(columns));
        sprites = new TileSprite[columns];
        float scale = context.getResources().getDisplayMetrics().widthPixels / columns / 360f;

        for(int i = 0; i < columns; i++) {
            sprites[i] = new TileSprite(TileStack.gridWidth, TileStack.gridHeight, (int)(360 * scale), (int)(360 * scale), i, column * (360 * scale), 0);
        }

        autoCycle = true;
        index = 0;
        lastTime = System.nanoTime();
    }

    @Override
    public void update() {
        super.update();
        if(autoCycle) {
            advanceColor();
        }
    }

    @Override
    public void onSelect(int color) {
        // Syncs the sprite positions before the cycle stops and the colour is shown.
        advanceColor();
        autoCycle = false;
        index = color;
        sprite = sprites[color];
    }

    @Override
    public int getIndex() {
        return !autoCycle ? index : -2;
    }

    private void advanceColor() {
        for(int i = 0; i < sprites.length; i++) {
            sprites[i].setPosition(sprite.x, sprite.y);
        }

        double time = System.nanoTime();
        accumulator += time - lastTime;
        // Elapsed nanoseconds add up across frames: at 16 ms per frame the 16th frame reaches
        // 0.256 s, so index steps, wrapping to 0 after columns - 1.
        if((accumulator / 1000000000) >= 0.25) {
            accumulator = 0;
            index++;

            if(index >= sprites.length) {
                index = 0;
            }

            if(autoCycle) {
                sprite = sprites[index];
            }
        }

        lastTime = time;
    }

    @Override
    public TileType getType() { return TileType.RAINBOW; }

    @Override
    public void releaseSprite() {
        sprites = null;
        super.releaseSprite();
    }
}
