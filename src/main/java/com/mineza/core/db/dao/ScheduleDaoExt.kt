/*
 * Marks every listed schedule inactive, stamping each with the same lct.
 */
package com.mineza.core.db.dao

suspend fun ScheduleDao.updateSchedules(scheduleUids : List<Long>, lct : Long){
    // The calls run one after another, and an empty list makes none.
    scheduleUids.forEach { scheduleUid ->
        updateActiveStatus(scheduleUid, false, lct)
    }
}
