// Stand-in for the Umeng push SDK: UMessage, one push message parsed from its JSON
// ({"msg_id":..., "display_type":..., "body":{"title":..., "text":..., "custom":...}, "extra":{...}}).
package com.umeng.message.entity

import org.json.JSONObject

class UMessage(json: JSONObject) {
    /** The app's own payload; a JSON object there is kept as its JSON text. Null when absent. */
    val custom: String?

    init {
        val body = json.optJSONObject("body") ?: json
        custom = if (body.has("custom") && !body.isNull("custom")) body.get("custom").toString() else null
    }
}
