/*
 * Shows a chosen in-memory log list from LogBuffer in a full-screen vertical RecyclerView, one row
 * per line. The start helper puts a source key in the intent, and onCreate maps that key to one
 * LogBuffer getter and hands the list to LogAdapter. For each line, the adapter checks for a
 * JSON-like span and uses that check to choose a row type. JSON rows show the parsed span in a
 * JsonRecyclerView, with the text around it in two TextViews; other lines show as plain text.
 */
package com.zalvilix.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvilix.foundation.base.component.BaseActivity
import com.zalvilix.foundation.base.utils.LogBuffer
import com.yuyh.jsonviewer.library.JsonRecyclerView
import com.welnotra.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SimpleLogActivity : BaseActivity() {

    private val adapter = LogAdapter()
    private var logSource: String = "source_http_api"

    /**
     * Row for lines with a JSON-like span; the `!!` calls throw at inflation if item_log_json
     * lacks any of the three ids.
     */
    class JsonLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val primaryText: TextView = itemView.findViewById<TextView>(R.id.tv_log_1)!!
        val secondaryText: TextView = itemView.findViewById<TextView>(R.id.tv_log_2)!!
        val jsonView: JsonRecyclerView = itemView.findViewById<JsonRecyclerView>(R.id.jrv_json)!!
    }

    class LogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Stays null until updateLogs runs, so the list reads as empty rather than failing.
         */
        private var logLines: List<String>? = null

        // Returns the outermost JSON object or array found in the log line, or null
        fun extractJson(log: String): String? {
            // Each span runs from the first opener to the last closer, with no bracket matching,
            // so "{a} x {b}" yields the whole "{a} x {b}", which may later fail to parse.
            val jsonStartIndex = log.indexOf('{')
            var jsonEndIndex = log.lastIndexOf('}')
            val arrayStartIndex = log.indexOf('[')
            var arrayEndIndex = log.lastIndexOf(']')

            // When both kinds of span exist, the one that opens first wins: in "r [1] {\"a\":2}"
            // the '[' comes first, so "[1]" is returned.
            if (jsonStartIndex != -1 && jsonEndIndex > jsonStartIndex && arrayStartIndex != -1 && arrayEndIndex > arrayStartIndex) {
                return if (jsonStartIndex < arrayStartIndex) {
                    log.substring(jsonStartIndex, jsonEndIndex + 1)
                } else {
                    log.substring(arrayStartIndex, arrayEndIndex + 1)
                }
            }

            if (jsonStartIndex != -1 && jsonEndIndex > jsonStartIndex) {
                return log.substring(jsonStartIndex, jsonEndIndex + 1)
            }

            if (arrayStartIndex != -1 && arrayEndIndex > arrayStartIndex) {
                return log.substring(arrayStartIndex, arrayEndIndex + 1)
            }

            return null
        }

        fun updateLogs(logs: List<String>?) {
            logLines = logs
        }

        override fun getItemCount(): Int = logLines?.size ?: 0

        /**
         * Type 1 means only that a bracket span exists, not that it parses; onBindViewHolder
         * handles a failed parse.
         */
        override fun getItemViewType(position: Int): Int =
            if (logLines?.getOrNull(position)?.let { extractJson(it) } != null) 1 else 0

        /**
         * The view type from getItemViewType picks the layout, so each holder type always gets its
         * matching layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 1) {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_log_json, parent, false)
                JsonLogViewHolder(itemView)
            } else {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_log_text, parent, false)
                TextLogViewHolder(itemView)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TextLogViewHolder) {
                holder.textView.text = logLines?.getOrNull(position)
            } else if (holder is JsonLogViewHolder) {
                // Extraction runs again here because the view type holds only 0 or 1, not the span
                // itself.
                val logLine = logLines?.getOrNull(position).orEmpty()
                val jsonStr = extractJson(logLine)
                // A recycled row still shows its last line: clear it before binding this one.
                holder.primaryText.text = ""
                holder.secondaryText.text = ""
                holder.jsonView.visibility = View.GONE
                if (jsonStr != null) {
                    // The object form is tried first and the array form only if that fails; if
                    // both fail, the row shows the raw line.
                    var jsonObject: Any? = null
                    try {
                        jsonObject = JSONObject(jsonStr)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (jsonObject == null) {
                        try {
                            jsonObject = JSONArray(jsonStr)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    if (jsonObject != null) {
                        holder.jsonView.visibility = View.VISIBLE
                        // The span sits inside logLine, so splitting around it keeps the text
                        // before and after: "resp: {\"a\":1} done" gives ["resp: ", " done"],
                        // which go to primaryText and secondaryText.
                        val logParts = logLine.split(jsonStr)
                        if (logParts.size == 1) {
                            if (logLine.indexOf(jsonStr) > 0) {
                                // The JSON string is not at the start of the log line
                                if (logParts[0].isNotEmpty()) {
                                    holder.primaryText.text = logParts[0]
                                }
                            } else {
                                // The JSON string is at the start of the log line
                                if (logParts[0].isNotEmpty()) {
                                    holder.secondaryText.text = logParts[0]
                                }
                            }
                            holder.jsonView.bindJson(jsonStr)
                        } else if (logParts.size == 2) {
                            // Text before and after the JSON string
                            if (logParts[0].isNotEmpty()) {
                                holder.primaryText.text = logParts[0]
                            }
                            if (logParts[1].isNotEmpty()) {
                                holder.secondaryText.text = logParts[1]
                            }
                            holder.jsonView.bindJson(jsonStr)
                        }
                    } else {
                        // Brackets were found but neither parse worked, so the whole line shows as
                        // text and the JSON view stays hidden.
                        holder.primaryText.text = logLine
                    }
                } else {
                    holder.primaryText.text = logLine
                }
            }
        }
    }

    /**
     * Row for lines with no bracket span; the `!!` throws if item_log_text lacks tv_log.
     */
    class TextLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById<TextView>(R.id.tv_log)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val recyclerView = RecyclerView(this).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // If the extra is missing, the HTTP API source is used, the same as the field's starting
        // value.
        logSource = intent.getStringExtra("key_log_source") ?: "source_http_api"

        // Each key maps to one LogBuffer level getter. A key not listed here leaves the adapter
        // with no data, so the screen stays empty.
        when (logSource) {
            "source_http_api" -> {
                adapter.updateLogs(LogBuffer.getInfoLogs())
            }
            "source_workflow" -> {
                adapter.updateLogs(LogBuffer.getVerboseLogs())
            }
            "source_ad_info" -> {
                adapter.updateLogs(LogBuffer.getDebugLogs())
            }
            "source_pay_info" -> {
                adapter.updateLogs(LogBuffer.getErrorLogs())
            }
            "source_log_util" -> {
                adapter.updateLogs(LogBuffer.getWarnLogs())
            }
        }

        // updateLogs only swaps the list, so the RecyclerView has to be told to rebind here.
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The source string travels as the "key_log_source" extra and should be one of the keys
         * that onCreate handles.
         */
        fun start(context: Context, logSource: String) {
            val intent = Intent(context, SimpleLogActivity::class.java)
            intent.putExtra("key_log_source", logSource)
            context.startActivity(intent)
        }
    }
}
