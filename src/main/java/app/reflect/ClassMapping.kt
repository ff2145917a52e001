/*
 * Extension helpers that convert between KClass and Java Class, with one variant that swaps
 * primitive Java classes for their boxed wrappers.
 */
package app.reflect

import kotlin.reflect.KClass

/** 把 Kotlin 类元引用 ([KClass]) 映射成对应的 Java [Class]。 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getJavaClass(): Class<T> = this.java

/** 同上，但基本类型会装箱成包装类 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getJavaObjectType(): Class<T> {
    val jc = this.java
    // Non-primitive classes pass through unchanged; primitives are matched by Java name, so
    // Int::class, whose java is the primitive int, yields java.lang.Integer, and void yields Void.
    return if (!jc.isPrimitive) jc else when (jc.name) {
        "double" -> Double::class.javaObjectType as Class<T>
        "int" -> Int::class.javaObjectType as Class<T>
        "byte" -> Byte::class.javaObjectType as Class<T>
        "char" -> Char::class.javaObjectType as Class<T>
        "long" -> Long::class.javaObjectType as Class<T>
        "void" -> Void::class.java as Class<T>
        "boolean" -> Boolean::class.javaObjectType as Class<T>
        "float" -> Float::class.javaObjectType as Class<T>
        "short" -> Short::class.javaObjectType as Class<T>
        else -> jc
    }
}

/** Java [Class] 反向还原 [KClass]。 */
fun <T : Any> Class<T>.getKotlinClass(): KClass<T> = this.kotlin
