/*
 * Password-reset screen: the user asks for an SMS code for a phone number, then submits the code
 * with a new password typed twice. Both buttons check the number with
 * StringUtils.iscellPhoneString before sending anything, and both requests show the server's
 * errmsg whatever the errcode. A successful code request starts a countdown on the code button; a
 * successful reset closes the screen. The reset reads the phone field again rather than reusing
 * the number the code was sent to.
 */
package com.app.partybuilding.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.UpdataApkBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.utils.StringUtils;
import com.app.partybuilding.utils.TimeButton;
import com.google.gson.reflect.TypeToken;

public class GetPasswordActivity extends BaseActivity {

    private TextView getcode;
    /**
     * Number for which the last successful code request was sent; set only in that request's
     * callback and not read by the reset request.
     */
    private String Phone;
    private EditText phone;
    private EditText mima;
    private EditText code;
    private EditText mima1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_password);
        getcode = (TextView) findViewById(R.id.getCode);
        phone = (EditText) findViewById(R.id.phone);
        mima = (EditText) findViewById(R.id.mima);
        code = (EditText) findViewById(R.id.code);
        mima1 = (EditText) findViewById(R.id.mima1);
        findViewById(R.id.left_layout).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time and captured as final, so the callback stores the number that
                // was actually sent even if the field changes while the request runs.
                final String Phone = phone.getText().toString();
                if (!StringUtils.iscellPhoneString(Phone)) {
                    UIHelper.showMsg(GetPasswordActivity.this, "请输入正确的手机号");
                } else {
                    new GsonContext<BaseBean>(GetPasswordActivity.this)
                            .post("http://api.server.example/Apia/SendCode")
                            .listener(new SimpleLoadListener<BaseBean>() {
                                @Override
                                public void loadComplete(LoadContext<BaseBean> loadContext) {
                                    super.loadComplete(loadContext);
                                    if (loadContext.getResult().getErrcode() == 0) {
                                        UIHelper.showMsg(GetPasswordActivity.this, loadContext.getResult().getErrmsg());
                                        // TimeButton runs on the code button for 60000 ms with a
                                        // 1000 ms tick, so the countdown lasts 60 seconds.
                                        TimeButton btn = new TimeButton(getcode, 60000, 1000);
                                        btn.start();
                                        GetPasswordActivity.this.Phone = Phone;
                                    } else {
                                        UIHelper.showMsg(GetPasswordActivity.this, loadContext.getResult().getErrmsg());
                                    }
                                }
                            })
                            .param("phone", Phone)
                            .parser(new BaseBeanParser<BaseBean>(new TypeToken<BaseBean>() {
                            }))
                            .load();
                }

            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String Phone = phone.getText().toString();
                String Code = code.getText().toString();
                String Mima = mima.getText().toString();
                String Mima1 = mima1.getText().toString();
                // Checks run in order and stop at the first failure, showing one message and
                // sending nothing: phone format, code present, password present, confirmation
                // present, then both passwords equal.
                if (!StringUtils.iscellPhoneString(Phone)) {
                    UIHelper.showMsg(GetPasswordActivity.this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(Code)) {
                    UIHelper.showMsg(GetPasswordActivity.this, "请输入验证码");
                } else if (TextUtils.isEmpty(Mima)) {
                    UIHelper.showMsg(GetPasswordActivity.this, "请输入密码");
                } else if (TextUtils.isEmpty(Mima1)) {
                    UIHelper.showMsg(GetPasswordActivity.this, "请确认密码");
                } else if (!Mima.equals(Mima1)) {
                    UIHelper.showMsg(GetPasswordActivity.this, "两次密码不一致");
                } else {
                    // The response is typed as BaseBean<UpdataApkBean>, but only errcode and
                    // errmsg are read. All four values are sent as request params, the
                    // confirmation included even though it already matched locally.
                    new GsonContext<BaseBean<UpdataApkBean>>(GetPasswordActivity.this)
                            .post("https://api.server.example/Apia/ForgetPassword")
                            .listener(new SimpleLoadListener<BaseBean<UpdataApkBean>>() {
                                @Override
                                public void loadComplete(LoadContext<BaseBean<UpdataApkBean>> loadContext) {
                                    super.loadComplete(loadContext);
                                    if (loadContext.getResult().getErrcode() == 0) {
                                        UIHelper.showMsg(GetPasswordActivity.this, loadContext.getResult().getErrmsg());
                                        finish();
                                    } else {
                                        UIHelper.showMsg(GetPasswordActivity.this, loadContext.getResult().getErrmsg());
                                    }
                                }
                            })
                            .param("phone", Phone)
                            .param("newPassword", Mima)
                            .param("confirmPassword", Mima1)
                            .param("scode", Code)
                            .parser(new BaseBeanParser<BaseBean<UpdataApkBean>>(new TypeToken<BaseBean<UpdataApkBean>>() {
                            }))
                            .load();
                }
            }
        });
    }
}
