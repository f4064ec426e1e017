/*
 * Every method here is a @JvmStatic pass-through to the single ReflectionFactory held in
 * REFLECTION_FACTORY, so Java callers can get Kotlin reflection objects without an instance. The
 * factory is picked once, when the object is first initialized, so it decides what every method
 * returns for the life of the process.
 */
package unnamed

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KMutableProperty2
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.KProperty2

object ReflectionUtil {
    // Uses the full reflection implementation when it is on the classpath, otherwise the basic factory.
    @JvmField
    val REFLECTION_FACTORY: ReflectionFactory =
        try {
            (Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as ReflectionFactory)
        } catch (e: ClassCastException) {
            // Each of these four failures yields null, so the elvis falls back to a plain ReflectionFactory().
            // Any other throwable escapes and fails this object's initialization.
            null
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: InstantiationException) {
            null
        } catch (e: IllegalAccessException) {
            null
        } ?: ReflectionFactory()

    /**
     * A shared zero-length array: nothing can be stored in it, so one instance can be handed out
     * wherever an empty KClass array is needed.
     */
    @JvmField
    val EMPTY_K_CLASSES: Array<KClass<*>> = arrayOf<KClass<*>>()

    /**
     * Gives the KFunction view of a function reference.
     */
    @JvmStatic
    fun function(lambda: FunctionReference): KFunction<*> {
        return REFLECTION_FACTORY.function(lambda)
    }

    @JvmStatic
    fun classOf(clazz: Class<*>?): KClass<*> {
        return REFLECTION_FACTORY.getOrCreateKotlinClass(clazz)
    }

    /**
     * Despite its name, this returns a package container (KDeclarationContainer) rather than a
     * KClass; classOf is the method that yields a KClass. It passes an empty string as the second
     * argument.
     */
    @JvmStatic
    fun kotlinClassOf(clazz: Class<*>?): KDeclarationContainer {
        return REFLECTION_FACTORY.getOrCreateKotlinPackage(clazz, "")
    }

    /**
     * The property methods come in pairs by receiver count (0, 1 or 2). The Mutable variants
     * return the settable KMutableProperty types, and the others return the read-only KProperty
     * types.
     */
    @JvmStatic
    fun mutableProperty0(
        property: MutablePropertyReference0
    ): KMutableProperty0<*> {
        return REFLECTION_FACTORY.mutableProperty0(property)
    }

    @JvmStatic
    fun mutableProperty1(
        property: MutablePropertyReference1
    ): KMutableProperty1<*, *> {
        return REFLECTION_FACTORY.mutableProperty1(property)
    }

    @JvmStatic
    fun mutableProperty2(
        property: MutablePropertyReference2
    ): KMutableProperty2<*, *, *> {
        return REFLECTION_FACTORY.mutableProperty2(property)
    }

    @JvmStatic
    fun property0(property: PropertyReference0): KProperty0<*> {
        return REFLECTION_FACTORY.property0(property)
    }

    @JvmStatic
    fun property1(property: PropertyReference1): KProperty1<*, *> {
        return REFLECTION_FACTORY.property1(property)
    }

    @JvmStatic
    fun property2(property: PropertyReference2): KProperty2<*, *, *> {
        return REFLECTION_FACTORY.property2(property)
    }

    /**
     * renderType and renderLambda make the same factory call; they differ only in the parameter
     * type they accept, FunctionBase or Lambda.
     */
    @JvmStatic
    fun renderType(type: FunctionBase<*>): String {
        return REFLECTION_FACTORY.renderLambdaToString(type)
    }

    @JvmStatic
    fun renderLambda(lambda: Lambda<*>): String {
        return REFLECTION_FACTORY.renderLambdaToString(lambda)
    }
}
