package ru.yandex.aon.library.search.presentation.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment<T> extends Fragment {

    public T value;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags the instance as retained, so it outlives the activity's recreation.
        setRetainInstance(true);
    }
}
