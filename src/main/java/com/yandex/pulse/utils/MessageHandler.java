package com.yandex.pulse.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A Handler on the creating thread's looper that passes each message to its source. */
public class MessageHandler extends Handler {
    public interface CallbackSource {
        void handleMessage(Message message);
    }

    private final CallbackSource source;

    public MessageHandler(CallbackSource source) {
        super(Looper.myLooper());
        this.source = source;
    }

    @Override
    public void handleMessage(Message message) {
        source.handleMessage(message);
    }
}
