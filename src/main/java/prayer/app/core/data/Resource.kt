/*
 * Wraps a result with its status; data is set only by success, and out T lets a Resource of a
 * subtype stand where a supertype's is expected.
 */
package prayer.app.core.data

/** A value loaded in the background, with its state: loading, loaded, or failed. */
data class Resource<out T>(val status: Status, val data: T?) {

    enum class Status { SUCCESS, ERROR, LOADING }

    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> error(): Resource<T> = Resource(Status.ERROR, null)

        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null)
    }
}
