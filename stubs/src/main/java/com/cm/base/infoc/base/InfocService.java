// Stand-in for the maker's analytics library com.cm.base.infoc (not served by any registry): the
// service that non-main processes bind after InfocSdk.startMultiProcess. The library would relay
// their reports through it; the stand-in's AutoPoster keeps them in every process itself, so the
// binder carries nothing.
package com.cm.base.infoc.base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class InfocService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
