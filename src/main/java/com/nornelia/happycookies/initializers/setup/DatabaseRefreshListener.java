/*
 * Database refresh callback. Running it sends a refresh event over the event bus. The shared
 * listener catches that event and clears the cached entities of the current DaoSession, so later
 * reads go back to the database.
 */
package com.nornelia.happycookies.initializers.setup;

import android.text.TextUtils;

import com.nornelia.happycookies.dao.DaoSession;
import com.cmcm.cmshow.base.event.KEvent;
import com.cmcm.cmshow.base.event.KEventBusClient;
import com.cmcm.cmshow.base.event.KEventListener;
import com.cmcm.db.DatabaseManager;
import com.cmcm.db.dao.Callback;

import org.greenrobot.greendao.AbstractDaoSession;

public class DatabaseRefreshListener implements Callback {

    private static final String REFRESH_ACTION = "cmcm.action.refresh.database";

    private static KEventListener refreshListener = new KEventListener() {
        @Override
        public void onEvent(KEvent kEvent) {
            // Null events and events with any other action are ignored.
            if (kEvent == null || !TextUtils.equals(REFRESH_ACTION, kEvent.getAction())) {
                return;
            }
            AbstractDaoSession session = DatabaseManager.getDaoSession();
            // Sessions that are not the app's generated DaoSession are left untouched.
            if (!(session instanceof DaoSession)) {
                return;
            }
            DaoSession daoSession = (DaoSession) session;
            daoSession.clear();
        }
    };

    DatabaseRefreshListener() {
        // Every construction adds the one static listener to the event bus again.
        KEventBusClient.getInstance().addListener(REFRESH_ACTION, refreshListener);
    }

    @Override
    public void run() {
        KEventBusClient.getInstance().send(new KEvent(REFRESH_ACTION));
    }
}
