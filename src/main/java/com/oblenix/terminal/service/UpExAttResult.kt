/*
 * Request block that serializes the held exception attendance list with toJson and sets the result
 * as the BodyRequest's JSON body.
 */
package com.oblenix.terminal.service

import com.oblenix.terminal.data.room.entity.AttExceptionEntity
import com.oblenix.util.ext.toJson
import com.drake.net.request.BodyRequest

internal class UpExAttResult(
    private val exceptionAttList: List<AttExceptionEntity>,
) :
    (BodyRequest) -> Unit {
    override fun invoke(bodyRequest: BodyRequest) {
        bodyRequest.json(exceptionAttList.toJson())
    }

}
