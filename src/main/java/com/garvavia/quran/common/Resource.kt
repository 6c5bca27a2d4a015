package com.garvavia.quran.common

/**
 * A value with its loading state: data while it loads or after it loaded, a message on error.
 */
data class Resource<out T>(val status: ResourceStatus, val data: T?, val message: String?) {

    enum class ResourceStatus {
        LOADING,
        SUCCESS,
        ERROR
    }

    companion object {
        fun <T> loading(data: T? = null): Resource<T> = Resource(ResourceStatus.LOADING, data, null)

        fun <T> success(data: T?): Resource<T> = Resource(ResourceStatus.SUCCESS, data, null)

        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(ResourceStatus.ERROR, data, message)
    }
}
