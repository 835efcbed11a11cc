/*
 * Confirms a completed pairing and passes the instrument metadata builder forward. The builder
 * arrives in the launching intent's extras and is forwarded unchanged, under the same key, to
 * ShareLocationActivity when Next is tapped.
 */
package com.cymetor.cymetor.activities.pairing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.dataModel.InstrumentMetaDataBuilder;

public class ConnectionConfirmedActivity extends AppCompatActivity {

    InstrumentMetaDataBuilder metaDataBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paired_confirm);
        // The launching intent must carry extras holding a builder under this key; getExtras()
        // returns null when an intent has no extras, so a launch without them fails here.
        metaDataBuilder = (InstrumentMetaDataBuilder) this.getIntent().getExtras().get("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE");

    }


    public void onClickNext(View v) {
        startShareLocationActivity();
    }

    private void startShareLocationActivity() {
        Intent intent = new Intent(this, ShareLocationActivity.class);
        // Reuses the same key, so the next screen reads the builder the same way this one did.
        intent.putExtra("com.cymetor.cymetor.INSTRUMENT_META_DATA_BUILDER_MESSAGE", metaDataBuilder);
        startActivity(intent);
    }
}
