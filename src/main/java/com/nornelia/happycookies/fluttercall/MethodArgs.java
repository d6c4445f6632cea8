/*
 * Pairs a PushNotifyType with a map of values so both travel as one package-visible object.
 */
package com.nornelia.happycookies.fluttercall;

import com.nornelia.happycookies.push.PushNotifyType;

import java.util.Map;

class MethodArgs {
    PushNotifyType handler;
    Map<Object, Object> values;

    public MethodArgs(PushNotifyType handler, Map<Object, Object> values) {
        this.handler = handler;
        this.values = values;
    }
}
