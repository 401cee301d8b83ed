/*
 * Bridges a (success, content, message) callback to a CompletableDeferred. Success with non-null
 * content completes the deferred with that content. Any other combination completes it
 * exceptionally with the message, or with a default text when the message is null.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CompletableDeferred;

public final class XtreamReloadCallback implements Function3 {
    public final CompletableDeferred controller;

    public XtreamReloadCallback(CompletableDeferred controller) {
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object ok, Object allContent, Object message) {
        boolean bool = (Boolean) ok;
        XtreamAllContent xc = (XtreamAllContent) allContent;
        String text = (String) message;
        CompletableDeferred balance = controller;
        if (bool) {
            if (xc != null) {
                balance.complete(xc);
                return Unit.INSTANCE;
            }
        }
        // A success flag with null content also ends up here and fails the deferred, using the
        // message as the error text.
        String errorMsg = text != null ? text : "Xtream reload failed";
        Exception failure = new Exception(errorMsg);
        balance.completeExceptionally(failure);
        return Unit.INSTANCE;
    }
}
