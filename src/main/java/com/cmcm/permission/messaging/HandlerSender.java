/*
 * Base MessageSender that turns each send call into an Android Message posted to a Handler; the
 * protected handler field is assigned by subclasses, and the two here set it in their constructors
 * and decide what each message type does on arrival.
 */
package com.cmcm.permission.messaging;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HandlerSender implements MessageSender	{
	protected Handler handler = null;
	
	@Override
	public void send(int msgType, int msgSubType) {
		// Until a subclass sets handler, every send is silently dropped instead of throwing.
		if ( handler ==  null ) {
			return ;
		}
		// obtainMessage reuses a pooled Message already targeted at this handler, so sendMessage
		// queues it on that handler's thread.
		Message msg = handler.obtainMessage();
		msg.what = msgType;
		msg.arg1 = msgSubType;
		handler.sendMessage(msg);
	}

    @Override
    public void send(int msgType, Object arg) {
        if ( handler ==  null ) {
            return ;
        }
        Message msg = handler.obtainMessage();
        msg.what = msgType;
        msg.obj = arg;
        handler.sendMessage(msg);
    }

    @Override
	public void send(int msgType, int msgSubType, Object obj) {
		if ( handler ==  null ) {
			return ;
		}
		Message msg = handler.obtainMessage();
		msg.what = msgType;
		msg.arg1 = msgSubType;
		msg.obj = obj ; 
		handler.sendMessage(msg);		
	}

	@Override
	public void send(int msgType, Bundle bundle) { 
		if ( handler ==  null ) {
			return ;
		}
		Message msg = handler.obtainMessage();
		msg.what = msgType;
		msg.setData(bundle);
		handler.sendMessage(msg);		
	}
	
}
