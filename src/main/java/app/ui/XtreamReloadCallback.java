package app.ui;

import kotlin.jvm.functions.Function3;

/**
 * Completes the controller with the reloaded content on success. Otherwise it completes it with an
 * exception that carries the message.
 */
public final class XtreamReloadCallback implements Function3 {
    public final p4.q_2 controller;

    public XtreamReloadCallback(p4.q_2 controller) {
        this.controller = controller;
    }

    @Override
    public final void a(Object ok, Object allContent, Object message) {
        A2.I_2 deferredChannel = p4.C_2.f;
        A2.I_2 eventBus = p4.C_2.e;
        A2.I_2 playerController = p4.C_2.d;
        boolean bool = (Boolean) ok;
        XtreamAllContent xc = (XtreamAllContent) allContent;
        String text = (String) message;
        p4.q0_2 balance = controller;
        // Completes the pending result, retrying while the state update asks for another attempt.
        if (bool) {
            if (xc != null) {
                while (true) {
                    Object result = balance.K(balance.u(), xc);
                    if (result == playerController) return;
                    if (result == eventBus) return;
                    if (result != deferredChannel) return;
                }
            }
        }
        // A null message falls back to fixed text. A success reported with null content also takes
        // this failure path.
        String errorMsg = text != null ? text : "Xtream reload failed";
        Exception failure = new Exception(errorMsg);
        p4.s_2 err = new p4.s_2(failure, false);
        while (true) {
            Object result2 = balance.K(balance.u(), err);
            if (result2 == playerController) return;
            if (result2 == eventBus) return;
            if (result2 != deferredChannel) return;
        }
    }
}
