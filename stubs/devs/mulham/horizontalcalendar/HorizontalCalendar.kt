// Stand-in for the HorizontalCalendar library: a horizontal strip with one cell per day or month
// of a range, one of them selected, reporting taps to a HorizontalCalendarListener.
package devs.mulham.horizontalcalendar

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HorizontalCalendar private constructor(
    private val calendarView: HorizontalCalendarView,
    private val mode: Mode,
    private val periods: List<Calendar>,
    private val datesNumberOnScreen: Int,
    private val formats: List<SimpleDateFormat>,
    defaultSelectedDate: Calendar
) {
    enum class Mode(
        internal val field: Int,
        internal val topPattern: String,
        internal val middlePattern: String,
        internal val bottomPattern: String?
    ) {
        DAYS(Calendar.DAY_OF_MONTH, "MMM", "dd", "EEE"),
        MONTHS(Calendar.MONTH, "yyyy", "MMM", null);

        internal fun truncate(date: Calendar): Calendar = (date.clone() as Calendar).apply {
            if (this@Mode == MONTHS) {
                set(Calendar.DAY_OF_MONTH, 1)
            }
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    private var listener: HorizontalCalendarListener? = null
    private var selectedPosition = positionOf(defaultSelectedDate)
    private val adapter = CellAdapter()

    init {
        calendarView.adapter = adapter
        calendarView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                listener?.onCalendarScroll(calendarView, dx, dy)
            }
        })
        calendarView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                listener?.onCalendarInterceptTouchEvent(e)
                return false
            }
        })
        calendarView.scrollToPosition(selectedPosition)
    }

    fun setCalendarListener(listener: HorizontalCalendarListener?) {
        this.listener = listener
    }

    fun selectDate(date: Calendar, immediate: Boolean) {
        select(positionOf(date), immediate)
    }

    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    fun getSelectedDatePosition(): Int = selectedPosition

    fun getSelectedDate(): Calendar = periods[selectedPosition].clone() as Calendar

    private fun positionOf(date: Calendar): Int {
        val period = mode.truncate(date)
        return periods.indexOfLast { !it.after(period) }.coerceAtLeast(0)
    }

    private fun select(position: Int, immediate: Boolean) {
        val previous = selectedPosition
        selectedPosition = position
        adapter.notifyItemChanged(previous)
        adapter.notifyItemChanged(position)
        if (immediate) {
            calendarView.scrollToPosition(position)
        } else {
            calendarView.smoothScrollToPosition(position)
        }
    }

    private fun onCellClicked(position: Int) {
        val previous = getSelectedDate()
        select(position, false)
        val callback = listener ?: return
        callback.onDateSelected(getSelectedDate(), position)
        val selected = getSelectedDate()
        if (selected.get(Calendar.YEAR) != previous.get(Calendar.YEAR) ||
            selected.get(Calendar.MONTH) != previous.get(Calendar.MONTH)
        ) {
            callback.onChangedMonth(getSelectedDate(), position)
        }
        if (selected.get(Calendar.YEAR) != previous.get(Calendar.YEAR)) {
            callback.onChangedYear(getSelectedDate(), position)
        }
    }

    private inner class CellAdapter : RecyclerView.Adapter<CellAdapter.CellHolder>() {
        inner class CellHolder(val cell: TextView) : RecyclerView.ViewHolder(cell)

        override fun getItemCount(): Int = periods.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
            val width = (parent.measuredWidth - parent.paddingLeft - parent.paddingRight) / datesNumberOnScreen
            // Each cell is a single white TextView holding the formatted lines joined by newlines,
            // with the selection shown by bold text and full opacity; the library instead inflates
            // its own cell layout with a separate text view for the top, middle and bottom lines.
            val cell = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setPadding(24, 8, 24, 8)
                layoutParams = RecyclerView.LayoutParams(
                    if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return CellHolder(cell).also { holder ->
                cell.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        onCellClicked(position)
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: CellHolder, position: Int) {
            val date = periods[position].time
            val selected = position == selectedPosition
            holder.cell.text = formats.joinToString("\n") { it.format(date) }
            holder.cell.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            holder.cell.alpha = if (selected) 1f else 0.5f
        }
    }

    class Builder(private val activity: Activity, private val rootViewId: Int) {
        private var start: Calendar? = null
        private var end: Calendar? = null
        private var datesNumberOnScreen = 5
        private var mode = Mode.DAYS
        private var defaultSelectedDate: Calendar = Calendar.getInstance()
        private val config = ConfigBuilder(this)

        fun range(start: Calendar, end: Calendar): Builder = apply {
            this.start = start
            this.end = end
        }

        fun datesNumberOnScreen(count: Int): Builder = apply { datesNumberOnScreen = count }

        fun mode(mode: Mode): Builder = apply { this.mode = mode }

        fun configure(): ConfigBuilder = config

        fun defaultSelectedDate(date: Calendar): Builder = apply { defaultSelectedDate = date }

        fun build(): HorizontalCalendar {
            val first = mode.truncate(checkNotNull(start) { "range(start, end) is required" })
            val last = mode.truncate(checkNotNull(end) { "range(start, end) is required" })
            val periods = ArrayList<Calendar>()
            val cursor = first.clone() as Calendar
            do {
                periods.add(cursor.clone() as Calendar)
                cursor.add(mode.field, 1)
            } while (!cursor.after(last))
            val patterns = listOfNotNull(
                mode.topPattern.takeIf { config.showTopText },
                config.middlePattern ?: mode.middlePattern,
                mode.bottomPattern?.takeIf { config.showBottomText }
            )
            val view = activity.findViewById<HorizontalCalendarView>(rootViewId)
                ?: throw IllegalStateException("No HorizontalCalendarView with id $rootViewId")
            return HorizontalCalendar(
                view,
                mode,
                periods,
                datesNumberOnScreen.coerceAtLeast(1),
                patterns.map { SimpleDateFormat(it, Locale.getDefault()) },
                defaultSelectedDate
            )
        }
    }

    class ConfigBuilder internal constructor(private val builder: Builder) {
        internal var middlePattern: String? = null
        internal var showTopText = true
        internal var showBottomText = true

        fun formatMiddleText(pattern: String): ConfigBuilder = apply { middlePattern = pattern }

        fun showTopText(show: Boolean): ConfigBuilder = apply { showTopText = show }

        fun showBottomText(show: Boolean): ConfigBuilder = apply { showBottomText = show }

        fun end(): Builder = builder
    }
}
