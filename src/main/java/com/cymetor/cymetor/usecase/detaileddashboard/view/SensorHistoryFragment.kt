/*
 * Shows one sensor's history page: a colored circle with the current value and rating, a graph,
 * and four buttons that choose the time range. The sensor comes in as a fragment argument and is
 * checked in onCreate, which also builds the graph adapter. The page shares a view model with its
 * activity. The range buttons write a range code into that view model's dataRange, and observers
 * set up in onViewCreated restyle the buttons, relabel the circle, set the graph's time horizon
 * and rebuild the graph. When a graph build finishes, its callback hides the loading overlay or
 * shows a missing-data message.
 */
package com.cymetor.cymetor.usecase.detaileddashboard.view

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.models.device.Sensor
import com.cymetor.cymetor.models.device.VirtualSensor
import com.cymetor.cymetor.usecase.detaileddashboard.DetailDashboardViewModel
import com.cymetor.cymetor.usecase.detaileddashboard.GraphViewAdapterImpl
import com.cymetor.cymetor.usecase.selectinstrument.toColorCircleValue
import com.cymetor.cymetor.utils.map
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.widget.AboutContaminantsView
import com.cymetor.cymetor.widget.circleview.CircleViewResources
import com.cymetor.cymetor.widget.circleview.DetailedColorCircleView
import com.cymetor.cymetor.widget.toContaminantConfig
import com.cymetor.core.util.SuccessState
import com.cymetor.uicomponents.view.widget.graph.GraphDefines
import com.cymetor.uicomponents.view.widget.graph.GraphView
import com.cymetor.uicomponents.view.widget.graph.GraphViewOverlay
import com.cymetor.uicomponents.view.widget.graph.OnGraphBuildCompletedListener
import com.cymetor.utilities.Log

private const val ARG_SENSOR_TYPE = "ARG_SENSOR_TYPE"
private const val ARG_SERIAL = "ARG_SERIAL"

class SensorHistoryFragment : Fragment() {

    /**
     * Scoped to requireActivity(), so every fragment in the same activity gets this same instance.
     * Its current sensor and range are therefore shared, not per page. Lazy, so it must not be
     * touched before the fragment is attached.
     */
    private val viewModel: DetailDashboardViewModel by lazy {
        ViewModelProvider(requireActivity(), CymetorApp.appComponent.providesCymetorViewModelFactory())[DetailDashboardViewModel::class.java]
    }

    /**
     * Set in onCreate from ARG_SENSOR_TYPE. Every later lifecycle method relies on it being set.
     */
    private lateinit var sensor: Sensor

    /**
     * Each of these four is true only while dataRange holds its button's code: 1 for 48 hours, 3
     * for week, 4 for month, 5 for year.
     */
    private lateinit var h48Selected: LiveData<Boolean>
    private lateinit var weekSelected: LiveData<Boolean>
    private lateinit var monthSelected: LiveData<Boolean>
    private lateinit var yearSelected: LiveData<Boolean>
    private lateinit var graphAdapter: GraphViewAdapterImpl

    companion object {

        /**
         * Only the sensor's sensorName is stored, and onCreate turns it back into a Sensor with
         * Sensor.valueOf. ARG_SERIAL is written here but not read in this class.
         */
        @JvmStatic
        fun newInstance(sensor: Sensor, serial: String) =
                SensorHistoryFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_SENSOR_TYPE, sensor.sensorName)
                        putString(ARG_SERIAL, serial)
                    }
                }

        private val TAG = SensorHistoryFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the argument is missing, the fragment fails at creation instead of drawing an empty
        // page.
        sensor = arguments?.getString(ARG_SENSOR_TYPE)?.let { Sensor.valueOf(it) }
                ?: throw IllegalStateException("ARG_SENSOR_TYPE not provided")
        // The pair becomes two Ints for the adapter, so fractions are cut off (for example, 3f
        // becomes 3). Sensors not listed, such as TEMPERATURE, pass 0 and 0.
        val graphRange = when (sensor) {
            PhysicalSensor.RADON_24H_AVG -> Pair(100f, 150f)
            PhysicalSensor.CO2 -> Pair(800f, 1000f)
            PhysicalSensor.VOC -> Pair(250f, 2000f)
            VirtualSensor.MOLD -> Pair(3f, 6f)
            else -> Pair(0f, 0f)
        }
        graphAdapter = GraphViewAdapterImpl(viewModel, graphRange.first.toInt(), graphRange.second.toInt())
    }

    override fun onResume() {
        super.onResume()
        // Because the view model is shared, each page sets its own sensor again on every resume.
        // It does this before posting the refresh signal.
        viewModel.setCurrentSensorType(sensor)
        // postValue hands the value over asynchronously, so observers of refreshLiveData get it on
        // the main thread after this call returns.
        viewModel.refreshLiveData.postValue(Unit)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_detailed_dashboard_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loading status stays up until a graph build reports back in invokeBuildGraphRoutine.
        requireView().findViewById<GraphViewOverlay>(R.id.data_loading_progress_label)
                .setMode(GraphViewOverlay.Status(getString(R.string.detailed_dashboard_loading_data)))

        // Placeholder state until averagesAndAssessments gives this sensor a value. updatePaint is
        // called after the level changes so the new color is drawn.
        requireView().findViewById<DetailedColorCircleView>(R.id.detailed_circle_view)?.setMeasuredValue("–")
        requireView().findViewById<DetailedColorCircleView>(R.id.detailed_circle_view)?.valueLevel = CircleViewResources.Level.NO_VALUE
        requireView().findViewById<DetailedColorCircleView>(R.id.detailed_circle_view)?.updatePaint()

        requireView().findViewById<AboutContaminantsView>(R.id.term_more_info)
                .config = sensor.toContaminantConfig()

        // The click handlers only write the range code. All visible changes come from the
        // dataRange observers below, so a range set from anywhere else restyles the page in the
        // same way.
        requireView().findViewById<TextView>(R.id.base_time_button)?.setOnClickListener {
            dateRangeSelected(1)
        }
        requireView().findViewById<TextView>(R.id.week_button)?.setOnClickListener {
            dateRangeSelected(3)
        }
        requireView().findViewById<TextView>(R.id.month_button)?.setOnClickListener {
            dateRangeSelected(4)
        }
        requireView().findViewById<TextView>(R.id.year_button)?.setOnClickListener {
            dateRangeSelected(5)
        }

        // A sensor outside this list throws here, so unsupported sensors crash view creation.
        requireView().findViewById<DetailedColorCircleView>(R.id.detailed_circle_view)
                .valueInFocus = when (sensor) {
                    PhysicalSensor.RADON_24H_AVG -> CircleViewResources.Sensor.RADON
                    PhysicalSensor.TEMPERATURE -> CircleViewResources.Sensor.TEMPERATURE
                    PhysicalSensor.HUMIDITY -> CircleViewResources.Sensor.HUMIDITY
                    PhysicalSensor.CO2 -> CircleViewResources.Sensor.CO2
                    PhysicalSensor.VOC -> CircleViewResources.Sensor.VOC
                    PhysicalSensor.PRESSURE -> CircleViewResources.Sensor.PRESSURE
                    VirtualSensor.MOLD -> CircleViewResources.Sensor.MOLD
                    else -> throw IllegalStateException("View does not support $sensor")
                }
        requireView().findViewById<DetailedColorCircleView>(R.id.detailed_circle_view)
                .measurementUnit = viewModel.measurementUnit

        // Derived from the shared dataRange. Tapping month (code 4) makes monthSelected true and
        // the other three false, so exactly one button looks selected at a time.
        h48Selected = viewModel.dataRange.map { it == 1 }
        weekSelected = viewModel.dataRange.map { it == 3 }
        monthSelected = viewModel.dataRange.map { it == 4 }
        yearSelected = viewModel.dataRange.map { it == 5 }

        observe(h48Selected) { selected -> setButtonSelected(requireView().findViewById(R.id.base_time_button), selected) }
        observe(weekSelected) { selected -> setButtonSelected(requireView().findViewById(R.id.week_button), selected) }
        observe(monthSelected) { selected -> setButtonSelected(requireView().findViewById(R.id.month_button), selected) }
        observe(yearSelected) { selected -> setButtonSelected(requireView().findViewById(R.id.year_button), selected) }
        observe(viewModel.dataRange) { rangeCode ->
            when {
                // dataRange must already hold a code when the view is created; a null value
                // throws.
                rangeCode == null -> throw IllegalStateException("'rangeCode' should be initialized by the creator of this fragment")
                else -> {

                    requireView().findViewById<DetailedColorCircleView>(R.id.detailed_circle_view)
                            .setDurationText(
                                    getString(
                                            when (rangeCode) {
                                                // Codes must match the button handlers above. Any
                                                // other code, such as 2, throws.
                                                1 -> R.string.detailed_dashboard_48_hours
                                                4 -> R.string.detailed_dashboard_last_month
                                                3 -> R.string.detailed_dashboard_last_week
                                                5 -> R.string.detailed_dashboard_last_year
                                                else -> throw IllegalStateException("Un supported rangeCode $rangeCode")
                                            }
                                    )
                            )

                    // The raw range code is passed to the graph unchanged as its time horizon.
                    requireView().findViewById<GraphView>(R.id.graph_view).setTimeHorizon(rangeCode)

                    // Before any data has loaded, a range change only updates the label and
                    // horizon. Once data has loaded, it also starts a new graph build.
                    if (viewModel.hasLoadedData) {
                        invokeBuildGraphRoutine()
                    }

                }
            }
        }

        // The map is keyed by sensor, and entries for other sensors are ignored. first is the
        // displayed value, and second's quality picks the circle's color level.
        observe(viewModel.averagesAndAssessments) { averagesAndAssessment ->
            averagesAndAssessment[sensor]?.let { valueAndAssessment ->
                requireView().findViewById<DetailedColorCircleView>(R.id.detailed_circle_view)
                        .valueLevel = valueAndAssessment.second.quality.toColorCircleValue()
                requireView().findViewById<DetailedColorCircleView>(R.id.detailed_circle_view)
                        .setMeasuredValue(valueAndAssessment.first)
            }
        }

        // The adapter was built in onCreate from this sensor's graph range.
        requireView().findViewById<GraphView>(R.id.graph_view).setAdapter(graphAdapter)
        requireView().findViewById<GraphView>(R.id.graph_view).setValueInFocus(sensor.toValueInFocus())

    }

    private fun invokeBuildGraphRoutine() {
        // Each call starts a new build. The callback can arrive after the view is gone, which is
        // why the overlay update is guarded.
        requireView().findViewById<GraphView>(R.id.graph_view).buildGraph(object : OnGraphBuildCompletedListener {
            override fun onCompleted(successState: SuccessState) {

                Log.d(TAG, "Drawing finished")
                try {
                    tryUpdateOverlay(successState)
                } catch (exception: NullPointerException) {
                    exception.printStackTrace()
                }

            }

            // A missing fragment view surfaces as a NullPointerException, which onCompleted swallows
            private fun tryUpdateOverlay(successState: SuccessState) {
                // A successful build hides the overlay. A failed one replaces the loading text
                // with the missing-data message.
                if (successState.success) {
                    view!!.findViewById<GraphViewOverlay>(R.id.data_loading_progress_label).setMode(GraphViewOverlay.Hidden())
                } else {
                    view!!.findViewById<GraphViewOverlay>(R.id.data_loading_progress_label).setMode(GraphViewOverlay.Status(getString(R.string.graph_missing_data)))
                }
            }
        })
    }

    /**
     * The only write path in this class. Observers of dataRange do the rest.
     */
    private fun dateRangeSelected(range: Int) {
        viewModel.dataRange.value = range
    }

    private fun setButtonSelected(view: TextView, isSelected: Boolean) {
        view.isSelected = isSelected
        // Raises the selected button by 1 dp, turned into pixels. With a density of 2.0, that
        // gives 2 px of elevation.
        view.elevation = if (isSelected) resources.displayMetrics.density * 1f else 0f
        view.setTextColor(ContextCompat.getColor(requireContext(), if (isSelected) R.color.charcoalGrey else R.color.coolGray))
    }

    /**
     * Combines two hit rectangles. Left, right and bottom come from the graph, and top comes from
     * the week button. A graph at (0, 400, 1080, 1200) with the button top at 320 gives (0, 320,
     * 1080, 1200). A missing view leaves its rectangle at all zeros.
     */
    fun getGraphRect(): Rect {
        val rect = Rect()
        requireView().findViewById<GraphView>(R.id.graph_view)?.getHitRect(rect)
        val otherRect = Rect()
        requireView().findViewById<TextView>(R.id.week_button)?.getHitRect(otherRect)
        rect.set(rect.left, otherRect.top, rect.right, rect.bottom)
        return rect
    }

    /**
     * Maps the sensor to the graph's own sensor type. HAND_WAVE_COUNT, AMBIENT_LIGHT,
     * ACCELEROMETER and any sensor not listed throw.
     */
    private fun Sensor.toValueInFocus() = when (this) {
        PhysicalSensor.RADON_24H_AVG -> GraphDefines.Sensor.RADON
        PhysicalSensor.TEMPERATURE -> GraphDefines.Sensor.TEMPERATURE
        PhysicalSensor.HUMIDITY -> GraphDefines.Sensor.HUMIDITY
        PhysicalSensor.CO2 -> GraphDefines.Sensor.CO2
        PhysicalSensor.VOC -> GraphDefines.Sensor.VOC
        PhysicalSensor.PRESSURE -> GraphDefines.Sensor.PRESSURE
        PhysicalSensor.HAND_WAVE_COUNT -> throw IllegalStateException("Not supported")
        PhysicalSensor.AMBIENT_LIGHT -> throw IllegalStateException("Not supported")
        PhysicalSensor.ACCELEROMETER -> throw IllegalStateException("Not supported")
        VirtualSensor.MOLD -> GraphDefines.Sensor.MOLD
        else -> throw IllegalStateException("Sensor not supported")
    }

}
