/*
 * A back-press callback whose action depends on type: type 6 calls the stored receiver lambda on
 * itself, and any other type calls the payload as a no-argument function.
 */
package app.ui

import androidx.activity.OnBackPressedCallback
import java.util.concurrent.CopyOnWriteArrayList

class ListenerRegistry(
    var sticky: Boolean
) : OnBackPressedCallback(sticky) {

    val listeners: CopyOnWriteArrayList<Any?> = CopyOnWriteArrayList();

    var callback: (() -> Unit)? = null;

    var type: Int = 0;

    var payload: Any? = null;

    /**
     * This form starts the callback enabled; the lambda form starts it disabled.
     */
    constructor(type: Int, payload: Any?) : this(true) {
        this.type = type
        this.payload = payload
    }

    constructor(callback: OnBackPressedCallback.() -> Unit) : this(false) {
        type = 6
        payload = callback
    }

    /** Back runs the registered action: type 6 the dispatcher's lambda, the others the payload callback. */
    @Suppress("UNCHECKED_CAST")
    override fun handleOnBackPressed() {
        if (type == 6) (payload as OnBackPressedCallback.() -> Unit)(this) else (payload as () -> Any?)()
    }
}
