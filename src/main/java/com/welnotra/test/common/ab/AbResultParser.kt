package com.welnotra.test.common.ab

import abcontract.AbContract
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zalvilix.foundation.base.utils.JsonUtils
import java.lang.reflect.Type

/**
 * Reads an A/B response: each experiment's entry sits under `infos_<id>` in `datas`, and its
 * `cfgs` are read into the config class of its contract. Entries of other experiments are dropped.
 * The parser also writes a response back in that form (each config with all its fields), for the cache.
 */
object AbResultParser {
    /**
     * For example, id 12 gives "infos_12".
     */
    fun getDataKey(id: Int): String = "infos_$id"

    fun createParser(contracts: List<AbContract>): JsonDeserializer<AbConfigResponse> = Parser(contracts)

    /** Null when the JSON is not a response. */
    fun parse(json: String, contracts: List<AbContract>): AbConfigResponse? = runCatching {
        // A new Gson is built for each call because the adapter depends on the contracts given.
        // Any parse error, including a non-object root, gives null.
        GsonBuilder().registerTypeAdapter(AbConfigResponse::class.java, createParser(contracts)).create()
            .fromJson(json, AbConfigResponse::class.java)
    }.getOrNull()

    private class Parser(private val contracts: List<AbContract>) : JsonDeserializer<AbConfigResponse>, JsonSerializer<AbConfigResponse> {
        // Parts are read with this gson and not with the context. Going through the context for
        // AbConfigResponse would call this parser again.
        private val gson = JsonUtils.gson()

        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): AbConfigResponse {
            // Deep copy, so removing datas and cfgs leaves the caller's tree unchanged.
            val root = json.asJsonObject.deepCopy()
            // datas is taken out before the generic read. A missing or non-object datas gives an
            // empty map.
            val datas = root.remove("datas")?.takeIf { it.isJsonObject }?.asJsonObject
            val response = gson.fromJson(root, AbConfigResponse::class.java)
            response.datas = contracts.mapNotNull { contract ->
                val key = getDataKey(contract.id)
                // A contract whose entry is missing or is not an object is left out of the map.
                val entry = datas?.get(key)?.takeIf { it.isJsonObject }?.asJsonObject?.deepCopy() ?: return@mapNotNull null
                val cfgs = entry.remove("cfgs")?.takeIf { it.isJsonArray }?.asJsonArray
                val data = gson.fromJson(entry, AbConfigResponse.Data::class.java)
                // Each element is read as the contract's configType. A missing or non-array cfgs
                // leaves cfgs null.
                data.cfgs = cfgs?.map { gson.fromJson(it, contract.configType) }
                key to data
            }.toMap()
            return response
        }

        override fun serialize(src: AbConfigResponse, type: Type, context: JsonSerializationContext): JsonElement {
            val root = gson.toJsonTree(src).asJsonObject
            src.datas?.forEach { (key, data) ->
                val cfgs = data.cfgs ?: return@forEach
                // Each config is written with its runtime class, so the fields of the concrete
                // config type are kept, not only those of the declared type.
                root.getAsJsonObject("datas").getAsJsonObject(key).add("cfgs", JsonArray().apply { cfgs.forEach { add(gson.toJsonTree(it, it.javaClass)) } })
            }
            return root
        }
    }
}
