package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * The holiday calendar a course names in clazzHolidayUMCalendarUid.
 */
@Entity
@Serializable
data class HolidayCalendar(
    @PrimaryKey
    var umCalendarUid: Long = 0,
    var umCalendarName: String? = null,
)
