/*
 * Screen with a single button that posts to the Promise endpoint and reports the server's reply.
 * On errcode 0 the message is shown and the screen closes; any other code shows the message and
 * leaves the screen open for another try.
 */
package com.app.partybuilding.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.partybuilding.R;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.google.gson.reflect.TypeToken;

public class ChengnuoActivity extends BaseActivity {

    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengnuo);
        findViewById(R.id.chengnuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request sends no parameters, and the response is parsed into a plain
                // BaseBean with only errcode and errmsg read.
                new GsonContext<BaseBean>(ChengnuoActivity.this)
                        .post("http://api.server.example/Apia/Promise")
                        .listener(new SimpleLoadListener<BaseBean>() {
                            @Override
                            public void loadComplete(LoadContext<BaseBean> loadContext) {
                                super.loadComplete(loadContext);
                                if (loadContext.getResult().getErrcode() == 0) {
                                    UIHelper.showMsg(ChengnuoActivity.this, loadContext.getResult().getErrmsg());
                                    finish();
                                } else {
                                    UIHelper.showMsg(ChengnuoActivity.this, loadContext.getResult().getErrmsg());
                                }

                            }
                        })
                        .parser(new BaseBeanParser<BaseBean>(new TypeToken<BaseBean>() {
                        }))
                        .load();
            }
        });
    }
}
