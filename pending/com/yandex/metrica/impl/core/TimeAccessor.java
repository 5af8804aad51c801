/*
 * Gives StorageValueAccessor access to the time value kept in ServiceStorage. read passes
 * Long.MAX_VALUE to getTime as its fallback value.
 */
package com.yandex.metrica.impl.core;

class TimeAccessor implements StorageValueAccessor {
    final StorageValueAccessors owner;

    TimeAccessor(final StorageValueAccessors owner) {
        super();
        this.owner = owner;
    }

    @Override
    public long read(final ServiceStorage storage) {
        return storage.getTime(Long.MAX_VALUE);
    }

    @Override
    public void write(final ServiceStorage storage, final long value) {
        storage.saveTime(value);
    }
}
