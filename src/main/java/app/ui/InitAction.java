package app.ui;

import coil.ImageLoader;

import com.teltevo.player.network.ApiService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Function0 shared by several call sites: modes 0 and 1 only return Unit,
// mode 2 (a Coil-internal builder lambda merged in here, used by no caller) returns Unit too, any
// other mode the ApiService client.
public final class InitAction implements Function0 {

    public final int mode;

    public InitAction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        // Modes 0 and 1 return Unit. Later modes run their factory on every invoke; nothing is
        // cached here.
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0:
                return unit;
            case 1:
                return unit;
            case 2:
                return unit;
            default:
                return ApiService.Companion.getHttpClient();
        }
    }
}
