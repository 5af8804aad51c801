/*
 * Device identifiers, valid when uuid and deviceId are non-empty; gaid may be null.
 */
package ru.yandex.aon.library.common.data.identifiers

data class Identifiers(
    @JvmField val uuid: String,
    @JvmField val deviceId: String,
    @JvmField val gaid: String?,
) {
    fun isValid() = uuid.isNotEmpty() && deviceId.isNotEmpty()
}
