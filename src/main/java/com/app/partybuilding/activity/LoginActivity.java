/*
 * Login screen that links to registration and password reset and posts the username and password
 * to the Login endpoint. On errcode 0 it stores the returned token and a logged-in flag in
 * AppContext's user store and closes; otherwise it shows the server message and stays open.
 * AppUtil.Updata runs once with argument 1 when the screen is created.
 */
package com.app.partybuilding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.UpdataApkBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.utils.AppUtil;
import com.google.gson.reflect.TypeToken;

public class LoginActivity extends BaseActivity {

    private EditText name;
    private EditText mima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new AppUtil().Updata(this, 1);
        name = (EditText) findViewById(R.id.name);
        mima = (EditText) findViewById(R.id.mima);
        // Registration and password reset open on top of this screen without finishing it, so
        // leaving them returns here.
        findViewById(R.id.zhuce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.wangjimima).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, GetPasswordActivity.class));
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String Name = name.getText().toString();
                String Mima = mima.getText().toString();
                // The fields aren't checked locally; empty values are sent as they are and the
                // server's errcode decides.
                new GsonContext<BaseBean<UpdataApkBean>>(LoginActivity.this)
                        .post("https://api.server.example/Apia/Login")
                        .listener(new SimpleLoadListener<BaseBean<UpdataApkBean>>() {
                            @Override
                            public void loadComplete(LoadContext<BaseBean<UpdataApkBean>> loadContext) {
                                super.loadComplete(loadContext);
                                if (loadContext.getResult().getErrcode() == 0) {
                                    UIHelper.showMsg(LoginActivity.this, loadContext.getResult().getErrmsg());
                                    // The token comes from the response's data object and is saved
                                    // before the login flag, so both are set by the time the
                                    // screen finishes.
                                    String Token = loadContext.getResult().getData().getToken();
                                    AppContext.getInstance().setUserByObj("token", Token);
                                    AppContext.getInstance().setUserByObj("islogin", true);
                                    finish();
                                } else {
                                    UIHelper.showMsg(LoginActivity.this, loadContext.getResult().getErrmsg());
                                }
                            }
                        })
                        .param("username", Name)
                        .param("password", Mima)
                        .parser(new BaseBeanParser<BaseBean<UpdataApkBean>>(new TypeToken<BaseBean<UpdataApkBean>>() {
                        }))
                        .load();
            }
        });
    }
}
