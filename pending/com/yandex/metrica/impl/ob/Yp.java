/*
 * Returns an empty string for every input, ignoring the argument.
 */
package com.yandex.metrica.impl.ob;

public class Yp implements jq {

    @Override
    public String a(String str) {
        return "";
    }
}
