package com.yandex.pulse.cache;

import android.util.AtomicFile;

import com.google.protobuf.nano.MessageNano;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The library's stored state, kept in one file: the resume status and LogStore's logs. */
final class PulseStorage implements LogStore.LogStorage {

    final PulseProtos.StateMessage data;
    private final AtomicFile file;

    PulseStorage(File file) {
        this.file = new AtomicFile(file);
        data = read(this.file);
    }

    /** A missing or unreadable file gives an empty state. */
    private static PulseProtos.StateMessage read(AtomicFile file) {
        try {
            return MessageNano.mergeFrom(new PulseProtos.StateMessage(), file.readFully());
        } catch (IOException e) {
            return new PulseProtos.StateMessage();
        }
    }

    /** Writes the state; on failure the file keeps what it held before. */
    void save() {
        FileOutputStream out = null;
        try {
            out = file.startWrite();
            out.write(MessageNano.toByteArray(data));
            file.finishWrite(out);
        } catch (IOException e) {
            if (out != null) {
                file.failWrite(out);
            }
        }
    }

    @Override
    public PulseProtos.RecordMessage[] loadLogs() {
        // null tells LogStore that nothing was stored.
        return data.logs.length > 0 ? data.logs : null;
    }

    @Override
    public void saveLogs(PulseProtos.RecordMessage[] logs) {
        data.logs = logs != null ? logs : PulseProtos.RecordMessage.emptyArray();
        save();
    }
}
