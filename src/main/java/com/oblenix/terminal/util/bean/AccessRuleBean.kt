/*
 * Holds one access rule: a weekday string, time JSON text and the user identifiers it covers.
 */
package com.oblenix.terminal.util.bean

data class AccessRuleBean(
    var weeks: String,
    var time_json: String,
    var userList: List<String>
)
