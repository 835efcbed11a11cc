/*
 * Shows a troubleshooting page bundled in the app's assets inside a WebView; closing it returns to
 * device discovery.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cymetor.cymetor.R;

public class TroubleshootingActivity extends AppCompatActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pairing_troubleshooting);

		webView = (WebView) findViewById(R.id.webView);
		// Setup is skipped if the layout has no WebView. The page is loaded with caching disabled.
		if (webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			webView.loadUrl("file:///android_asset/troubleshooting.html");
		}
	}
	
	public void onClickClose(View v) {
        // Starts a new discovery screen and finishes this one, instead of only going back.
        Intent intent = new Intent(this, DiscoveryActivity.class);
        startActivity(intent);
    	finish();
    }
}
