package ru.yandex.aon.library.common.data.identifiers

data class Identifiers(
    val uuid: String,
    val deviceId: String,
    val gaid: String?,
) {
    /**
     * gaid plays no part: it may be null or empty.
     */
    fun isValid() = uuid.isNotEmpty() && deviceId.isNotEmpty()
}
