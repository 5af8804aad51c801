/*
 * Binds one storage key to a KeyValueStorage so that callers can read and write that key as either
 * an int or a long.
 */
package com.yandex.metrica.impl.core;

public class PreferenceItem
{
    private final KeyValueStorage storage;
    private final StorageKeys.Key key;
    
    public PreferenceItem(final KeyValueStorage storage, final StorageKeys.Key key) {
        super();
        this.storage = storage;
        this.key = key;
    }
    
    public long readLong() {
        return this.storage.getLong(this.key, 0L);
    }
    
    public int readInt() {
        // Returns 1 when the key is unset, whereas readLong returns 0.
        return this.storage.getInt(this.key, 1);
    }
    
    public void writeInt(final int value) {
        this.storage.putInt(this.key, value);
    }
    
    public void writeLong(final long value) {
        this.storage.putLong(this.key, value);
    }
}
