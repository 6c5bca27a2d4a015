/*
 * Wraps a loaded value with its state, and the factories fix which fields are set: loading sets
 * neither, success only data, which may itself be null, and error only the message.
 */
package com.garvavia.quran.common

/**
 * A value with its loading state: data once it loaded, a message on error.
 */
data class Resource<out T>(val status: ResourceStatus, val data: T?, val message: String?) {

    enum class ResourceStatus {
        LOADING,
        SUCCESS,
        ERROR
    }

    companion object {
        fun <T> loading(): Resource<T> = Resource(ResourceStatus.LOADING, null, null)

        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        fun <T> error(message: String?): Resource<T> = Resource(ResourceStatus.ERROR, null, message)
    }
}
