package com.dravalix.scs.scstracksdk;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test setup (named in robolectric.properties): ResultReceiver.send as Android runs it, on the
 * receiver's handler when it has one. Robolectric's own shadow calls onReceiveResult at once on
 * the sending thread, so the SDK's messages, handed a main-thread handler, reached the app's
 * screens off the main thread.
 */
@Implements(ResultReceiver.class)
public class ResultReceiverOnItsHandler {
    @RealObject
    private ResultReceiver receiver;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(Send.class, receiver).send(resultCode, resultData);
    }

    @ForType(ResultReceiver.class)
    interface Send {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}
