/*
 * Shows the no-network layout, opened by MainActivity when offline mode is off and there is no
 * connection.
 */
package com.music.mora.tagpuan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class noNetwork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_network);
    }
}
