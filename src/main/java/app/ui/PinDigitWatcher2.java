/*
 * Watches one box of a four-digit PIN entry. It recolours the box as filled or empty and clears
 * the shared error text. A typed digit moves focus to the next box; in the last box it joins all
 * boxes and sends a complete four-character code to the PIN checker along with the success action.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class PinDigitWatcher2 implements TextWatcher {
    public final EditText $digit;
    public final TextView $error;
    public final int $index;
    public final ArrayList<EditText> $pinFields;
    public final PlaylistPinChecker $verifyPin;
    public final DeferredAction $onSuccess;

    public PinDigitWatcher2(EditText editText, TextView textView, int index, ArrayList<EditText> pinFields, PlaylistPinChecker playlistPinChecker, DeferredAction deferredAction) {
        this.$digit = editText;
        this.$error = textView;
        this.$index = index;
        this.$pinFields = pinFields;
        this.$verifyPin = playlistPinChecker;
        this.$onSuccess = deferredAction;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null and zero-length text count as empty; any other text gets the filled fill and stroke
        // colours.
        boolean isEmpty = s == null || s.length() == 0;
        Drawable background = this.$digit.getBackground();
        // Only a GradientDrawable background is recoloured; any other background is left as it is.
        GradientDrawable gradientDrawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
        if (gradientDrawable != null) {
            gradientDrawable.setColor(Color.parseColor(!isEmpty ? "#0D2A3A" : "#1A2A3A"));
            gradientDrawable.setStroke(2, Color.parseColor(!isEmpty ? "#00D9FF" : "#1E3A4A"));
        }
        TextView textView = this.$error;
        // Any edit, deletions included, clears the previous error before anything is checked
        // again.
        textView.setText("");
        if (s != null && s.length() == 1) {
            // Indexes 0 to 2 only move focus on; index 3 is treated as the last box. Example:
            // typing in box 1 focuses box 2 and returns without verifying.
            if (this.$index < 3) {
                this.$pinFields.get(this.$index + 1).requestFocus();
                return;
            }
            // Joins the fields mapped through MappingFunction(3), with no separator or prefix and
            // no length limit.
            String pinCode = CollectionsKt.joinToString(this.$pinFields, "", "", "", -1, "...", (Function1) new MappingFunction(3));
            // If the joined text is not exactly four characters, for example because an earlier
            // box is still empty, typing in the last box triggers no verification.
            if (pinCode.length() == 4) {
                this.$verifyPin.verify(pinCode, textView, this.$onSuccess);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
