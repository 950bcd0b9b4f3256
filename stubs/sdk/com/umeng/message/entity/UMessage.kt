// Stand-in for the Umeng push SDK: UMessage, one push message parsed from its JSON
// ({"msg_id":..., "display_type":..., "body":{"title":..., "text":..., "custom":...}, "extra":{...}}).
package com.umeng.message.entity

import org.json.JSONObject

class UMessage(json: JSONObject) {
    val msg_id: String? = json.optString("msg_id").ifEmpty { null }
    val display_type: String? = json.optString("display_type").ifEmpty { null }
    val title: String?
    val text: String?
    /** The app's own payload; a JSON object there is kept as its JSON text. Null when absent. */
    val custom: String?
    val extra: Map<String, String>

    init {
        val body = json.optJSONObject("body") ?: json
        title = body.optString("title").ifEmpty { null }
        text = body.optString("text").ifEmpty { null }
        custom = if (body.has("custom") && !body.isNull("custom")) body.get("custom").toString() else null
        val e = json.optJSONObject("extra")
        extra = e?.keys()?.asSequence()?.associateWith { e.optString(it) } ?: emptyMap()
    }
}
