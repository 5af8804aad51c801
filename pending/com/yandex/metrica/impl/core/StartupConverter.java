/*
 * Converts startup requests in both directions between the StartupModels.Request model and the
 * StartupRequestProto message. Item types travel as integer ids, and two static unmodifiable maps
 * built once translate ids to types and back. Model parameters are a map from each key to a
 * collection of values. The proto flattens these into one key-value pair per value, and converting
 * back feeds the pairs into a MultiMap one at a time.
 */
package com.yandex.metrica.impl.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StartupConverter implements ModelConverter {
    private static final Map<Integer, ItemTypes.Type> idToType;
    private static final Map<ItemTypes.Type, Integer> typeToId;

    static {
        // The static lookup tables are shared by all instances and wrapped as unmodifiable, so
        // they cannot change after the class loads.
        idToType = Collections.unmodifiableMap(new ItemTypeByIdMap());
        typeToId = Collections.unmodifiableMap(new IdByItemTypeMap());
    }

    public StartupConverter() {
        super();
    }

    /**
     * Calls MultiMap.put once per pair, in array order.
     */
    private MultiMap toMultiMap(final StartupRequestProto.Item.Pair[] array) {
        final MultiMap multiMap = new MultiMap();
        for (final StartupRequestProto.Item.Pair pair : array) {
            multiMap.put(pair.key, pair.value);
        }
        return multiMap;
    }

    private StartupRequestProto.Item toStartupItem(final StartupModels.Request.Item item) {
        final StartupRequestProto.Item result = new StartupRequestProto.Item();
        result.name = item.name;
        result.value = item.value;
        result.params = this.toPairArray(item);
        result.description = item.description;
        result.options = item.options;
        result.types = this.toIds(item.types);
        return result;
    }

    /**
     * An id that is not in idToType becomes a null element of the list.
     */
    private List toTypes(final int[] array) {
        final ArrayList<ItemTypes.Type> list = new ArrayList<ItemTypes.Type>(array.length);
        for (final int intValue : array) {
            list.add(StartupConverter.idToType.get(intValue));
        }
        return list;
    }

    /**
     * Each type's id is unboxed into the array, so a type missing from typeToId throws
     * NullPointerException.
     */
    private int[] toIds(final List list) {
        final int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            array[i] = StartupConverter.typeToId.get(list.get(i));
        }
        return array;
    }

    private List toModelItems(final StartupRequestProto proto) {
        final ArrayList<StartupModels.Request.Item> list = new ArrayList<StartupModels.Request.Item>();
        for (final StartupRequestProto.Item item : proto.items) {
            list.add(new StartupModels.Request.Item(item.name, item.value, item.description, this.toMultiMap(item.params), item.options, this.toTypes(item.types)));
        }
        return list;
    }

    /**
     * Emits one pair per value, walking the keys and their values in the map's iteration order. n
     * is the next free slot in the array.
     */
    private StartupRequestProto.Item.Pair[] toPairArray(final StartupModels.Request.Item item) {
        final StartupRequestProto.Item.Pair[] array = new StartupRequestProto.Item.Pair[item.params.size()];
        int n = 0;
        for (final Map.Entry entry : item.params.entrySet()) {
            for (final String value : (Collection<String>) entry.getValue()) {
                final StartupRequestProto.Item.Pair pair = new StartupRequestProto.Item.Pair();
                pair.key = (String) entry.getKey();
                pair.value = value;
                array[n] = pair;
                ++n;
            }
        }
        return array;
    }

    private StartupRequestProto.Item[] toItemArray(final StartupModels.Request request) {
        final List<? extends StartupModels.Request.Item> items = request.getItems();
        final StartupRequestProto.Item[] array = new StartupRequestProto.Item[items.size()];
        for (int i = 0; i < items.size(); ++i) {
            array[i] = this.toStartupItem(items.get(i));
        }
        return array;
    }

    /**
     * Copies the request's key set into an array; the key order follows the set's iteration order.
     */
    public StartupRequestProto toStartupRequest(final StartupModels.Request request) {
        final StartupRequestProto proto = new StartupRequestProto();
        final Set keys = request.getKeys();
        proto.keys = (String[]) keys.toArray(new String[keys.size()]);
        proto.items = this.toItemArray(request);
        return proto;
    }

    public StartupModels.Request fromStartupRequest(final StartupRequestProto proto) {
        // Arrays.asList returns a fixed-size list backed by proto.keys, so later writes to that
        // array show through the list.
        return new StartupModels.Request(this.toModelItems(proto), Arrays.asList(proto.keys));
    }

    @Override
    public Object toProto(final Object o) {
        return this.toStartupRequest((StartupModels.Request)o);
    }

    @Override
    public Object toModel(final Object o) {
        return this.fromStartupRequest((StartupRequestProto)o);
    }
}
