/*
 * Fills a BodyRequest with the teacher attendance entities it holds, serialized to JSON by toJson,
 * each time it is invoked.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.data.room.entity.AttTeacherEntity
import com.oblenix.util.ext.toJson
import com.drake.net.request.BodyRequest

internal class UpTeaAttResult(private val teacherAttList: List<AttTeacherEntity>) :
    (BodyRequest) -> Unit {
    override fun invoke(bodyRequest: BodyRequest) {
        bodyRequest.json(teacherAttList.toJson())
    }

}
