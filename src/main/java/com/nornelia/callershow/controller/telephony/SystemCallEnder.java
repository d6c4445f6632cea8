/*
 * Ends the active call through one of two paths chosen by Android version. From Pie on, it calls
 * TelecomManager.endCall after confirming that ANSWER_PHONE_CALLS is granted. Earlier releases
 * reach the phone service's hidden ITelephony binder through reflection. Any reflective failure is
 * printed and reported as false.
 */
package com.nornelia.callershow.controller.telephony;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;

import com.nornelia.callershow.controller.CallEnder;
import com.cmcm.cmshow.base.BaseApp;

import java.lang.reflect.Method;

class SystemCallEnder implements CallEnder {

    @Override
    public boolean endCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Context context = BaseApp.getContext();
            TelecomManager telecomManager = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);
            // Without a telecom service there is nothing to end the call through, so failure is
            // reported.
            if (telecomManager == null) {
                return false;
            }
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ANSWER_PHONE_CALLS) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Permission not available, call end failed.
                return false;
            }
            telecomManager.endCall();
            return true;
        } else {

            try {
                // Before P: end the call through the hidden ITelephony interface via reflection
                Class<?> iTelephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
                Class<?>[] parts = iTelephonyClass.getClasses();

                // The first nested class of ITelephony is taken as its Stub, whose asInterface
                // turns a raw binder into a callable proxy.
                Class<?> iTelephonyStubClass = parts[0];
                Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
                Class<?> serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");


                Method getService =
                        serviceManagerClass.getMethod("getService", String.class);
                Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);

                // A local Binder is wrapped by ServiceManagerNative.asInterface to provide a
                // receiver object for the reflective getService call.
                Binder tmpBinder = new Binder();
                tmpBinder.attachInterface(null, "fake");
                Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
                // Looks up the binder registered under the name "phone", which Stub.asInterface
                // then wraps.
                IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
                Method tempInterfaceMethods = iTelephonyStubClass.getMethod("asInterface", IBinder.class);
                Object telephonyObject = tempInterfaceMethods.invoke(null, retbinder);
                Method telephonyEndCall = iTelephonyClass.getMethod("endCall");
                telephonyEndCall.invoke(telephonyObject);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // True means endCall was invoked without throwing, and the value it returns is not
            // read.
            return true;
        }
    }
}
