// Stand-in for the HorizontalCalendar library: the callbacks a HorizontalCalendar reports to.
package devs.mulham.horizontalcalendar.utils

import android.view.MotionEvent
import devs.mulham.horizontalcalendar.HorizontalCalendarView
import java.util.Calendar

interface HorizontalCalendarListener {
    fun onDateSelected(date: Calendar, position: Int)

    fun onCalendarScroll(calendarView: HorizontalCalendarView?, dx: Int, dy: Int)

    fun onCalendarInterceptTouchEvent(event: MotionEvent?)

    fun onChangedMonth(date: Calendar?, position: Int)

    fun onChangedYear(date: Calendar?, position: Int)
}
