package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A course. The columns and their order are those ClazzInviteDao_Impl reads.
 */
@Entity
@Serializable
data class Clazz(
    @PrimaryKey(autoGenerate = true)
    var clazzUid: Long = 0,
    var clazzName: String? = null,
    var clazzDesc: String? = null,
    var attendanceAverage: Float = 0f,
    var clazzHolidayUMCalendarUid: Long = 0,
    var clazzScheuleUMCalendarUid: Long = 0,
    var isClazzActive: Boolean = false,
    var clazzLocationUid: Long = 0,
    var clazzStartTime: Long = 0,
    var clazzEndTime: Long = 0,
    var clazzFeatures: Long = 0,
    var clazzSchoolUid: Long = 0,
    var clazzEnrolmentPolicy: Int = 0,
    var clazzTerminologyUid: Long = 0,
    var clazzMasterChangeSeqNum: Long = 0,
    var clazzLocalChangeSeqNum: Long = 0,
    var clazzLastChangedBy: Int = 0,
    var clazzLct: Long = 0,
    var clazzTimeZone: String? = null,
    var clazzStudentsPersonGroupUid: Long = 0,
    var clazzTeachersPersonGroupUid: Long = 0,
    var clazzPendingStudentsPersonGroupUid: Long = 0,
    var clazzParentsPersonGroupUid: Long = 0,
    var clazzCode: String? = null,
    var clazzOwnerPersonUid: Long = 0,
)
