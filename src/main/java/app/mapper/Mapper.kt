package app.mapper

import coil.request.Options

/**
 * @description 默认 Mapper 的根类型。使用它来将数据类型（例如 Uri）转换为不同的类型（例如 File）。
 */
interface Mapper<in T : Any, out V> {

    /**
     * 将 [data] 映射到类型 [V]。
     * 如果 [data] 无法映射，则返回 null。
     */
    fun map(data: T, options: Options): V
}
