package com.jalnelix.android.wdb.my;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelix.android.wdb.my.ui.fragment.MineInfoFragment;

/**
 * The module's start: the "My" tab (MineInfoFragment) shown on a screen of its own.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MineInfoFragment())
                    .commit();
        }
    }
}
