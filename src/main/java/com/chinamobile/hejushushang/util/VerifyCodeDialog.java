/*
 * Shows an image captcha in a dialog and checks what the user types against it. The expected text
 * is read from VerificationCode right after each new image is made, so the stored code matches the
 * picture on screen. A correct entry sends message 220 to the caller's handler and closes the
 * dialog; a wrong entry clears the input and shows a new image.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;

public class VerifyCodeDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private Context mContext;
    private ImageView iv_verifycode;
    private Button btn_common_dialog_negative, btn_common_dialog_positive;
    private EditText et_verifycode;
    private String code = null;
    private Handler mhandler;
    /**
     * Created once and reused for every wrong entry, with setText swapping its message.
     */
    private Toast toast;

    public VerifyCodeDialog(Context context, Handler handler) {
        super(context, R.style.ProgressDialogStyle);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mDialogView = mInflater.inflate(R.layout.verifycodedialog, null);
        setContentView(mDialogView);
        mContext = context;
        mhandler = handler;
        toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        mDialogView.findViewById(R.id.re_content);
        btn_common_dialog_negative = (Button) mDialogView
                .findViewById(R.id.btn_common_dialog_negative);
        btn_common_dialog_negative.setOnClickListener(this);
        btn_common_dialog_positive = (Button) mDialogView
                .findViewById(R.id.btn_common_dialog_positive);
        btn_common_dialog_positive.setOnClickListener(this);

        iv_verifycode = (ImageView) mDialogView.findViewById(R.id.iv_verifycode);
        iv_verifycode.setOnClickListener(this);
        // The first captcha is made during construction, before the dialog is shown.
        iv_verifycode.setImageBitmap(VerificationCode.getInstance().createBitmap());
        code = VerificationCode.getInstance().getCode();
        et_verifycode = (EditText) mDialogView.findViewById(R.id.et_verifycode);
    }

    private void setRightCodeBack() {
        Message msg = new Message();
        // 220 is the only signal the handler gets; cancelling sends nothing.
        msg.what = 220;
        msg.obj = null;
        mhandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_verifycode:
                iv_verifycode.setImageBitmap(VerificationCode.getInstance().createBitmap());
                code = VerificationCode.getInstance().getCode();
                break;
            case R.id.btn_common_dialog_negative:

                dismiss();
                break;
            case R.id.btn_common_dialog_positive:
                // The match ignores case, so a lowercase entry matches an uppercase code.
                if (et_verifycode.getText().toString().equalsIgnoreCase(code)) {
                    setRightCodeBack();
                    dismiss();
                } else {
                    // A failed attempt always gets a new image, so each code can be tried only
                    // once.
                    et_verifycode.setText("");
                    toast.setText(mContext.getString(R.string.verify_code_error));
                    toast.show();
                    iv_verifycode.setImageBitmap(VerificationCode.getInstance().createBitmap());
                    code = VerificationCode.getInstance().getCode();
                }
                break;
            default:
                break;
        }
    }
}
