/*
 * Shows the minimal way a game hooks into the SDK: it builds a screen with a single "Game" label,
 * registers a listener that prints every SDK response, and forwards each lifecycle call after its
 * own super call, as well as activity results, back presses and key events.
 */
package cn.norrovia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.reflecter.NorroViaListener;

/**
 * What a game does with the SDK: init with a listener, forward its lifecycle and key events.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        TextView title = new TextView(this);
        title.setText("Game");
        root.addView(title);
        setContentView(root);
        NorroViaManager.init(this, new NorroViaListener() {
            @Override
            public void onResponse(String response) {
                System.out.println("game got: " + response);
            }
        });
        NorroViaManager.initView(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NorroViaManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorroViaManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NorroViaManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NorroViaManager.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NorroViaManager.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NorroViaManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NorroViaManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so the back key does not finish the activity here; what happens is left
     * to NorroViaManager.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        NorroViaManager.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        NorroViaManager.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }
}
