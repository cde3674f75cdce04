/*
 * A one-button screen: onCreate binds the layout's button to MoreClass, whose click asks the
 * system to view the publisher's store page.
 */
package com.belmetia.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shows one button that opens the store's list of the publisher's apps; back returns to the
 * editor.
 */
public class MoreApps extends Activity {

    Button more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapps);
        more = (Button) findViewById(R.id.btnmoreapps);
        more.setOnClickListener(new MoreClass());
    }

    class MoreClass implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No package is named, so whichever app the system resolves for the address, the store
            // app or a browser, may take it.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Belmetia")));
        }
    }
}
