package vision.response

import com.google.gson.annotations.SerializedName
import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance
import java.io.Serializable

/**
 * One node of a navigation module (the answer of navigations/module): hairstyle and colour types and
 * styles, face shapes, celebrities. [entrance] is not sent by the server; the app stamps it.
 */
data class CelebrityBean(
    @SerializedName("children") val children: List<CelebrityBean>? = null,
    @SerializedName("entrance") var entrance: StyleEntrance? = null,
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("parent_id") val parentId: Int = 0,
    @SerializedName("extra") var extra: String? = null,
    @SerializedName("icon") var icon: String = "",
    @SerializedName("sort") val sort: Int = 0,
    @SerializedName("level") val level: Int = 0
) : Serializable
