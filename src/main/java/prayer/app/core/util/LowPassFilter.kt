/*
 * Exponential smoothing of a reading array, done in place in the caller's output array.
 */
package prayer.app.core.util

/** Smooths sensor readings: each value moves a fraction ALPHA of the way towards the new input. */
object LowPassFilter {
    private const val ALPHA = 0.25f

    /** Filters input into output (the previous filtered values) and returns output. */
    fun filter(input: FloatArray, output: FloatArray): FloatArray {
        for (i in output.indices) {
            // Example: output 10 and input 14 give 10 + 0.25 × 4 = 11.
            output[i] = output[i] + ALPHA * (input[i] - output[i])
        }
        return output
    }
}
