package app.ui;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import kotlin.text.StringsKt;
import com.google.android.material.textfield.TextInputEditText;
import com.teltevo.player.AddPlaylistActivity;

public final class UrlPrefixWatcher implements android.text.TextWatcher {
    public final int kind;

    public final KeyEvent.Callback target;
    /**
     * True only while this watcher is replacing the text; afterTextChanged then returns at once,
     * so its own setText does not recurse.
     */
    public boolean updating;

    public UrlPrefixWatcher(KeyEvent.Callback target,  int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.kind) {
            case 0: {
                if (this.updating) {
                    return;
                }
                String text = String.valueOf(s);
                if (StringsKt.startsWith(text, "https://", false)) {
                    this.updating = true;
                    text = "http://".concat(StringsKt.removePrefix(text, "https://"));
                    // If the focused view is not a TextInputEditText, nothing is rewritten and the
                    // https text stays.
                    View focused = ((AddPlaylistActivity) target).getCurrentFocus();
                    TextInputEditText editText;
                    if (focused instanceof TextInputEditText) {
                        editText = (TextInputEditText) focused;
                    } else {
                        editText = null;
                    }
                    if (editText != null) {
                        editText.setText(text);
                        // Setting the selection to text.length() puts the cursor after the last
                        // character, as if the user had typed the new text.
                        editText.setSelection(text.length());
                    }

                    this.updating = false;
                }
                return;
            }
            default: {
                TextInputEditText editText = (TextInputEditText) target;
                if (this.updating) {
                    return;
                }

                String text = String.valueOf(s);
                if (StringsKt.startsWith(text, "https://", false)) {
                    this.updating = true;
                    text = "http://".concat(StringsKt.removePrefix(text, "https://"));
                    editText.setText(text);
                    editText.setSelection(text.length());
                    this.updating = false;
                }
                return;
            }
        }
    }

    /**
     * Only afterTextChanged does any work; this callback and onTextChanged return immediately for
     * every kind.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.kind) {
            default:
                return;

        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.kind) {
            default:
                return;

        }
    }
}
