package com.nornelia.calltakeover.incallui.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cmcm.cmshow.base.BaseApp;
import com.nornelia.calltakeover.incallui.CallItem;

/**
 * Looks a phone number up in the contacts. Null when the number is empty, contacts may not be read,
 * or no contact has it.
 */
public class CallerNameResolver {

    public static String getCallerName(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String lookupName(Context context, String number) {
        return getCallerName(context, number);
    }

    /**
     * The SIM slot (1 or 2) that the call came in on, from its phone account. 0 when the call has
     * no SIM account, the slot cannot be read (READ_PHONE_STATE, below API 22) or it is not found.
     */
    public static int getSimSlot(CallItem call) {
        PhoneAccountHandle handle = call == null ? null : call.getAccountHandle();
        Context context = BaseApp.getContext();
        if (handle == null || context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 0;
        }
        try {
            SubscriptionManager subscriptions = SubscriptionManager.from(context);
            SubscriptionInfo found = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                found = subscriptions.getActiveSubscriptionInfo(telephony.getSubscriptionId(handle));
            } else if (subscriptions.getActiveSubscriptionInfoList() != null) {
                // SIM phone accounts are named by the card's ICC id.
                for (SubscriptionInfo info : subscriptions.getActiveSubscriptionInfoList()) {
                    if (handle.getId().equals(info.getIccId())) {
                        found = info;
                    }
                }
            }
            return found == null ? 0 : found.getSimSlotIndex() + 1;
        } catch (SecurityException e) {
            return 0;
        }
    }
}
