package com.cyvolio.niux.mobilegame.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * An SDK screen: its layout and views are found by resource name, so the screen works with the
 * resources merged into the game's package.
 */
public abstract class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier(getLayoutId(), "layout", getPackageName()));
        initUi();
    }

    public abstract String getLayoutId();

    public abstract void initUi();

    public View xlFindViewById(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }
}
