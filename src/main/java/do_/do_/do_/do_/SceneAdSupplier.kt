package do_.do_.do_.do_

import kotlin.jvm.internal.Lambda
import unnamed.AdCloseReporter
import kotlin.jvm.functions.Function0

// Creates a close reporter bound to the host's context each time it is invoked.
class SceneAdSupplier(@JvmField val owner: SceneHost) : Lambda<Any>(0), Function0<Any> {
    /**
     * Arity is zero, matching the 0 passed to the Lambda constructor.
     */
    override fun invoke(): Any {
        return AdCloseReporter(owner.context)
    }
}
