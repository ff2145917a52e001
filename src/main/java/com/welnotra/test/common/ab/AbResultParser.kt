package com.welnotra.test.common.ab

import abcontract.AbContract
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.zalvilix.foundation.base.utils.JsonUtils

/**
 * Reads an A/B response: each experiment's entry sits under `infos_<id>` in `datas`, and its
 * `cfgs` are read into the config class of its contract. Entries of other experiments are dropped.
 */
object AbResultParser {
    fun getDataKey(id: Int): String = "infos_$id"

    fun createParser(contracts: List<AbContract>): JsonDeserializer<AbConfigResponse> = JsonDeserializer { json, _, _ ->
        val gson = JsonUtils.gson()
        val root = json.asJsonObject.deepCopy()
        val datas = root.remove("datas")?.takeIf { it.isJsonObject }?.asJsonObject
        val response = gson.fromJson(root, AbConfigResponse::class.java)
        response.datas = contracts.mapNotNull { contract ->
            val key = getDataKey(contract.id)
            val entry = datas?.get(key)?.takeIf { it.isJsonObject }?.asJsonObject?.deepCopy() ?: return@mapNotNull null
            val cfgs = entry.remove("cfgs")?.takeIf { it.isJsonArray }?.asJsonArray
            val data = gson.fromJson(entry, AbConfigResponse.Data::class.java)
            data.cfgs = cfgs?.map { gson.fromJson(it, contract.configType) }
            key to data
        }.toMap()
        response
    }

    /** Null when the JSON is not a response. */
    fun parse(json: String, contracts: List<AbContract>): AbConfigResponse? = runCatching {
        GsonBuilder().registerTypeAdapter(AbConfigResponse::class.java, createParser(contracts)).create()
            .fromJson(json, AbConfigResponse::class.java)
    }.getOrNull()
}
