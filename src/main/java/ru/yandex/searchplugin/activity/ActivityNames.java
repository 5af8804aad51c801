/*
 * Resolves a name for an object by asking registered providers in order, falling back to the
 * object's simple class name.
 */
package ru.yandex.searchplugin.activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityNames {
    private static final List<NameProvider> providers = new ArrayList<>(0);

    public interface NameProvider {
        String provideName();
    }

    /**
     * Returns the first non-null provider name; with none, target's simple class name is used, so
     * target must not be null.
     */
    public static String resolveName(Object target) {
        for (int i = 0; i < providers.size(); i++) {
            String name = providers.get(i).provideName();
            if (name != null) {
                return name;
            }
        }
        return target.getClass().getSimpleName();
    }
}
