package com.telteza.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * EditText que no desactiva la accion de la tecla enter del teclado.
 * Podremos dado un editText pulsar en enter para desplazarnos al siguiente
 * 
 * 
 */
public class FamaEditText extends EditText{

    public FamaEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // This must come after super, which fills outAttrs. Multi-line text sets this flag;
        // clearing it makes the keyboard show the action key, such as Next, instead of a newline.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }

    public FamaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
