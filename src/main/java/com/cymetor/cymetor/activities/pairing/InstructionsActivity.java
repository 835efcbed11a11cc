/*
 * Shows the pairing instructions. Starting pairing opens DiscoveryActivity on top of this screen,
 * and Back finishes it to return to the previous screen.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cymetor.cymetor.R;

public class InstructionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing_instructions);
    }

    public void onClickStartPairing(View v) {
        // This activity stays in the back stack, so leaving discovery returns here.
        Intent goToIntent = new Intent(this,DiscoveryActivity.class);
        this.startActivity(goToIntent);
    }

    public void onClickBack(View v) {
        finish();
    }
}
