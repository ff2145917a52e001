// Stand-in for the jsonviewer library's JsonRecyclerView (not served): a text view that shows the
// JSON object or array it is bound to, formatted with an indent of two.
package com.yuyh.jsonviewer.library

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonRecyclerView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    /** Shows [json] formatted; text that is neither an object nor an array is shown as it is. */
    fun bindJson(json: String) {
        text = try {
            if (json.trimStart().startsWith("[")) JSONArray(json).toString(2) else JSONObject(json).toString(2)
        } catch (e: JSONException) {
            json
        }
    }
}
