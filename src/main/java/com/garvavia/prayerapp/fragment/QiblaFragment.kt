/*
 * Turns a compass image to follow the device heading worked out from the accelerometer and
 * magnetometer. The sensor manager is fetched in onViewCreated, both sensors are registered in
 * onResume and dropped in onPause, so that lateinit field must be set before the first resume.
 * Each reading is smoothed by LowPassFilter into its stored array, both arrays are combined into a
 * rotation matrix and orientation, and the heading is animated from the previous angle to the new
 * one.
 */
package com.garvavia.prayerapp.fragment

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.garvavia.prayerapp.R
import prayer.app.core.util.LowPassFilter

class QiblaFragment : Fragment(), SensorEventListener {

    /**
     * Set in onViewCreated and needed by onResume and onPause.
     */
    private lateinit var sensorManager: SensorManager
    /**
     * The angle the last animation ended at, used as the start of the next one so the image turns
     * on from where it stopped.
     */
    private var currentAzimuth = 0f
    /**
     * The latest smoothed readings of each sensor; they stay all zeros until that sensor first
     * reports, and both feed the rotation matrix on every event.
     */
    private val accelerometerReading = FloatArray(3)
    private val magnetometerReading = FloatArray(3)
    private var filteredValues = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_qibla, container, false)
    }

    private fun initSensorManager() {
        sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onResume() {

        super.onResume()
        // getDefaultSensor gives null on a device without that sensor, and registration is then
        // skipped. Both sensors share this listener and are told apart by type in onSensorChanged.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { accelerometer ->
            sensorManager.registerListener(
                this,
                accelerometer,
                SensorManager.SENSOR_DELAY_GAME
            )
        }
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { magneticField ->
            sensorManager.registerListener(
                this,
                magneticField,
                SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSensorManager()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type === Sensor.TYPE_ACCELEROMETER) {
            // The filter gets the new values together with the last stored reading, and copying
            // its result back means the next event is smoothed against it; only the first three
            // entries are copied.
            filteredValues = LowPassFilter.filter(event.values, accelerometerReading)
            System.arraycopy(
                filteredValues,
                0,
                accelerometerReading,
                0,
                accelerometerReading.size
            )
        } else if (event.sensor.type === Sensor.TYPE_MAGNETIC_FIELD) {
            filteredValues = LowPassFilter.filter(event.values, magnetometerReading)
            System.arraycopy(
                filteredValues,
                0,
                magnetometerReading,
                0,
                magnetometerReading.size
            )
        }

        // No inclination matrix is needed. getOrientation then puts the azimuth in radians,
        // between -π and π, into orientation[0].
        SensorManager.getRotationMatrix(
            rotationMatrix,
            null,
            accelerometerReading,
            magnetometerReading
        )
        SensorManager.getOrientation(rotationMatrix, orientation)
        // Maps the azimuth onto 0 to 360 degrees and negates it, so the image turns against the
        // device and holds its bearing. For example, -π/2 gives -90, then 270, then -270; 45
        // degrees gives 405, then 45, then -45.
        val azimuthInDegree = -((Math.toDegrees(orientation[0].toDouble()) + 360) % 360)
        val rotateAnimation = RotateAnimation(
            currentAzimuth,
            azimuthInDegree.toFloat(),
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.duration = 250
        // fillAfter keeps the final rotation after the 250 ms animation ends; without it the image
        // would snap back to its unrotated layout.
        rotateAnimation.fillAfter = true
        requireView().findViewById<ImageView>(R.id.ivCompass).startAnimation(rotateAnimation)
        currentAzimuth = azimuthInDegree.toFloat()
    }

}
