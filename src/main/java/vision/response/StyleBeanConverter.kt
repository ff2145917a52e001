package vision.response

import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleConfigBean

/** Turns catalogue nodes into the styles the screens show and the style ids the effects take. */
object StyleBeanConverter {

    /**
     * The style a catalogue node describes: its `extra` JSON, with the node's entrance, name, picture
     * and icon where the JSON leaves them out. Null when the node carries no style.
     */
    fun toExtraStyleBean(node: CelebrityBean): ExtraStyleBean? {
        // Values the JSON gives win; node fields fill only those it leaves null.
        val style = JsonUtils.fromJson(node.extra, ExtraStyleBean::class.java) ?: return null
        return style.copy(
            entrance = style.entrance ?: node.entrance,
            name = style.name ?: node.name,
            image = style.image ?: node.imageUrl,
            icon = style.icon ?: node.icon,
        )
    }

    /** The numeric id of a hairstyle; null for a style code that is not a number (a colour). */
    fun toStyleId(style: ExtraStyleConfigBean): Int? = style.styleCode.toIntOrNull()
}
