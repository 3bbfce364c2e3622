// Stand-in for the outside library Bangcle SafeKeyboard (com.bangcle.safekb), written for this
// project, with only the members the app calls.
package com.bangcle.safekb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bangcle.safekb.sec.SafeKBCrypter;

/**
 * 密码输入框：getString 取明文，getEncString 取用 SafeKBCrypter 密钥对加密后的十六进制串
 */
public class PasswordEditText extends EditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getString() {
        return getText().toString();
    }

    public String getEncString() {
        return SafeKBCrypter.encrypt(getString());
    }
}
