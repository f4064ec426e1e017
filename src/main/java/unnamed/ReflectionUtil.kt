package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2

/**
 * Every member delegates to REFLECTION_FACTORY, which is chosen once when this object initializes.
 */
object ReflectionUtil {
    // Uses the full reflection implementation when it is on the classpath, otherwise the basic factory.
    @JvmField
    val REFLECTION_FACTORY: k92 =
        try {
            (Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as k92)
        } catch (e: ClassCastException) {
            // Each of these four failures yields null, so the elvis falls back to a plain k92().
            // Any other throwable escapes and fails this object's initialization.
            null
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: InstantiationException) {
            null
        } catch (e: IllegalAccessException) {
            null
        } ?: k92()

    /**
     * Shared zero-length array. Being empty, it cannot be modified through writes.
     */
    @JvmField
    val EMPTY_K_CLASSES: Array<ha2> = arrayOf<ha2>()

    @JvmStatic
    fun function(lambda: FunctionReference): KAccessorBase {
        return REFLECTION_FACTORY.a(lambda)
    }

    @JvmStatic
    fun classOf(clazz: Class<*>?): ha2 {
        return REFLECTION_FACTORY.b(clazz)
    }

    @JvmStatic
    fun kotlinClassOf(clazz: Class<*>?): ja2 {
        return REFLECTION_FACTORY.c(clazz, "")
    }

    @JvmStatic
    fun mutableProperty0(
        property: MutablePropertyReference0
    ): ma2 {
        return REFLECTION_FACTORY.d(property)
    }

    @JvmStatic
    fun mutableProperty1(
        property: MutablePropertyReference1
    ): na2 {
        return REFLECTION_FACTORY.e(property)
    }

    @JvmStatic
    fun mutableProperty2(
        property: MutablePropertyReference2
    ): oa2 {
        return REFLECTION_FACTORY.f(property)
    }

    @JvmStatic
    fun property0(property: PropertyReference0): PropertyAccessor {
        return REFLECTION_FACTORY.g(property)
    }

    @JvmStatic
    fun property1(property: PropertyReference1): DelegatedProperty2 {
        return REFLECTION_FACTORY.h(property)
    }

    @JvmStatic
    fun property2(property: PropertyReference2): DelegatedProperty3 {
        return REFLECTION_FACTORY.i(property)
    }

    @JvmStatic
    fun renderType(type: f92): String {
        return REFLECTION_FACTORY.j(type)
    }

    @JvmStatic
    fun renderLambda(lambda: Lambda<*>): String {
        return REFLECTION_FACTORY.k(lambda)
    }
}
