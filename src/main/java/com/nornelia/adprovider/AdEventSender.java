package com.nornelia.adprovider;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Sends named events tagged with pos to the Dart stream, and answers the Dart method call through
 * result.
 */
abstract class AdEventSender {
    private final LinkedList<Map<String, Object>> pendingEvents = new LinkedList<>();
    private EventChannel.EventSink eventSink;
    private MethodChannel.Result result;
    private int pos;

    AdEventSender(int pos) {
        this.pos = pos;
    }

    int getPos() {
        return pos;
    }

    void notifyStart() {
        sendEvent("onStart");
    }

    /**
     * Clearing the sink makes any later events queue instead of being sent.
     */
    void closeSink() {
        if (eventSink != null) {
            eventSink.endOfStream();
        }
        eventSink = null;
    }

    void sendResult(Object val) {
        if (result != null) {
            result.success(val);
        }
    }

    void sendEvent(String name) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("pos", pos);
        // Without a sink, events wait in order until setEventSink delivers them.
        if (eventSink == null) {
            synchronized (pendingEvents) {
                pendingEvents.add(event);
            }
        } else {
            eventSink.success(event);
        }
    }

    void setResult(MethodChannel.Result result) {
        this.result = result;
    }

    void setEventSink(EventChannel.EventSink sink) {
        eventSink = sink;

        if (eventSink == null) {
            return;
        }

        // Queued events are flushed in the order they were added.
        synchronized (pendingEvents) {
            while (!pendingEvents.isEmpty()) {
                Map<String, Object> event = pendingEvents.poll();
                eventSink.success(event);
            }
        }
    }

}
