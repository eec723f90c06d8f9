/*
 * Request-body lambda: turns the stored student attendance list into JSON via toJson and hands it
 * to BodyRequest.json.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.data.room.entity.AttStudentEntity
import com.oblenix.util.ext.toJson
import com.drake.net.request.BodyRequest

internal class UpStuAttResult(
    private val studentAttList: List<AttStudentEntity>,
) :
    (BodyRequest) -> Unit {
    override fun invoke(bodyRequest: BodyRequest) {
        bodyRequest.json(studentAttList.toJson())
    }

}
