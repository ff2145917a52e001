/*
 * Gson request body for an image-to-3D camera-motion job. It carries an async flag, an image URL,
 * per-axis camera rotation and translation lists, and a speed list. Only async and imageUrl have
 * public setters. equals, hashCode and toString are written by hand so that the arrays are
 * compared, hashed and printed by their contents rather than by reference.
 */
package api.request

import com.google.gson.annotations.SerializedName

class Image3dRequest {
    /**
     * 异步处理开关
     */
    @SerializedName("async")
    private var async: Int? = null

    /**
     * 用户图片URL
     */
    @SerializedName("image_url")
    private var imageUrl: String? = null

    /**
     * 相机绕x轴旋转角度列表
     */
    @SerializedName("rx_list")
    private var rxList: FloatArray? = null

    /**
     * 相机绕y轴旋转角度列表
     */
    @SerializedName("ry_list")
    private var ryList: FloatArray? = null

    /**
     * 相机绕z轴旋转角度列表
     */
    @SerializedName("rz_list")
    private var rzList: FloatArray? = null

    /**
     * 相机x轴平移列表
     */
    @SerializedName("dx_list")
    private var dxList: FloatArray? = null

    /**
     * 相机y轴平移列表
     */
    @SerializedName("dy_list")
    private var dyList: FloatArray? = null

    /**
     * 相机z轴平移列表
     */
    @SerializedName("dz_list")
    private var dzList: FloatArray? = null

    /**
     * 运镜速度列表
     */
    @SerializedName("speed_list")
    private var speedList: IntArray? = null

    /**
     * Passing null clears the flag, and Gson then leaves "async" out of the JSON under its default
     * settings.
     */
    fun setAsync(async: Int?) {
        this.async = async
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    /**
     * Arrays use reference equality, so each array pair is compared with contentEquals. With that,
     * two requests holding separately built but equal lists match, and two null lists also count
     * as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A javaClass check, not an is-check, so an instance of a different runtime class never
        // equals this one.
        if (javaClass != other?.javaClass) return false

        other as Image3dRequest

        // Field order matches hashCode, which keeps equal objects giving equal hashes.
        if (async != other.async) return false
        if (imageUrl != other.imageUrl) return false
        if (!rxList.contentEquals(other.rxList)) return false
        if (!ryList.contentEquals(other.ryList)) return false
        if (!rzList.contentEquals(other.rzList)) return false
        if (!dxList.contentEquals(other.dxList)) return false
        if (!dyList.contentEquals(other.dyList)) return false
        if (!dzList.contentEquals(other.dzList)) return false
        if (!speedList.contentEquals(other.speedList)) return false

        return true
    }

    /**
     * This is the usual 31-multiplier fold over every field used by equals. Null values and null
     * arrays each contribute 0, so a request with all fields null hashes to 0. With only async = 1
     * set, the fold gives 1 multiplied by 31 eight times.
     */
    override fun hashCode(): Int {
        var result = async ?: 0
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + rxList.contentHashCode()
        result = 31 * result + ryList.contentHashCode()
        result = 31 * result + rzList.contentHashCode()
        result = 31 * result + dxList.contentHashCode()
        result = 31 * result + dyList.contentHashCode()
        result = 31 * result + dzList.contentHashCode()
        result = 31 * result + speedList.contentHashCode()
        return result
    }

    /**
     * contentToString prints array elements, or "null" for a missing list, instead of the array's
     * identity string.
     */
    override fun toString(): String {
        return "Image3dRequest(async=$async, imageUrl=$imageUrl, rxList=${rxList.contentToString()}, ryList=${
            ryList.contentToString()
        }, rzList=${rzList.contentToString()}, dxList=${dxList.contentToString()}, dyList=${
            dyList.contentToString()
        }, dzList=${dzList.contentToString()}, speedList=${speedList.contentToString()})"
    }

}
