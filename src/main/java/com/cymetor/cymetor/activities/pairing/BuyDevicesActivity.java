/*
 * Shows a store screen whose handlers close the screen or open store web pages. Each link handler
 * sends a view intent for a fixed URL to whatever app handles web links.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cymetor.cymetor.R;

public class BuyDevicesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corentium_store);
    }

    /**
     * Finishing returns the user to the previous activity in the back stack.
     */
    public void onClickBack(View v){
        finish();
    }

    public void onClickAirhub(View v){
        // startActivity throws ActivityNotFoundException if no installed app can handle the web
        // link.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example"));
        startActivity(browserIntent);
    }

    public void onClickHome(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/home-2/"));
        startActivity(browserIntent);
    }

    public void onClickPlus(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/plus/"));
        startActivity(browserIntent);
    }

    public void onClickPro(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/pro/"));
        startActivity(browserIntent);
    }
}
