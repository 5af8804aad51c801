package ru.yandex.aon.library.search.error;

import java.io.IOException;

/**
 * Checked exception that holds api-layer errors.
 */
public final class SearchIoException extends IOException {
    /**
     * Subclass of IOException, so handlers that catch IOException also receive it.
     */
    public SearchIoException(String message) {
        super(message);
    }

}
