// Stand-in for the Umeng push SDK (not served by any registry): the activity a vendor push channel
// opens on a notification click. onCreate hands the launching intent to onMessage, which keeps it,
// as the SDK hands over the vendor message.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    private Intent lastMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
        lastMessage = intent;
    }

    /** The last intent handed to onMessage. */
    public Intent getLastMessage() {
        return lastMessage;
    }
}
