package com.mineza.lib.db.entities

import androidx.room.Embedded
import kotlinx.serialization.Serializable

/**
 * A course with the holiday calendar and the terminology it names (null where it names none).
 */
@Serializable
data class ClazzWithHolidayCalendarAndAndTerminology(
    @Embedded
    var clazz: Clazz? = null,
    @Embedded
    var holidayCalendar: HolidayCalendar? = null,
    @Embedded
    var terminology: CourseTerminology? = null,
)
