/*
 * Builds the game view on creation and, when the activity is destroyed, calls its stop before the
 * superclass teardown so no frame step runs against a released stack.
 */
package com.obbetia.tilestack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the game screen; destroying the activity stops its frame loop and releases the stack.
 */
public class GameActivity extends Activity {
    GameView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new GameView(this);
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        view.stop();
        super.onDestroy();
    }
}
