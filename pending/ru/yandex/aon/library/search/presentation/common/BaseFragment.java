package ru.yandex.aon.library.search.presentation.common;

import android.os.Bundle;

import androidx.fragment.app.d;

public class BaseFragment<T> extends d {

    public T value;

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Flags the instance as retained; registers it with the manager when already attached.
        A = true;
        // When r is non-null the method returns early and B stays unset.
        if (r != null) {
            r.b(this);
            return;
        }
        B = true;
    }
}
