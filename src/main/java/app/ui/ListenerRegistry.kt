package app.ui

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Payload registrations are sticky; callback registrations are not, using type 6 with the callback
 * as payload.
 */
class ListenerRegistry(
    var sticky: Boolean
) {

    val listeners: CopyOnWriteArrayList<Any?> = CopyOnWriteArrayList();

    var callback: kotlin.jvm.internal.h_2? = null;

    var type: Int = 0;

    var payload: Any? = null;

    constructor(type: Int, payload: Any?) : this(true) {
        this.type = type
        this.payload = payload
    }

    constructor(callback: f0.E_2) : this(false) {
        type = 6
        payload = callback
    }
}
