/*
 * Registration screen that loads the zhibu list when created, requests an SMS code for a phone
 * number, lets the user pick a shenfen from a popup and, for shenfen "1", a company from a
 * two-level picker, then checks every field before posting the registration. getdata fills mData
 * and the parallel lists options1Items and options2Items that ShowPickerView reads, so the picker
 * can only open after that request succeeds. The code-request callback stores in Phone the number
 * the code was sent to, and the register click requires the phone field to still match it. Popup
 * and picker choices set shenfen and zhibuId, which are sent as the identity and departmentId
 * parameters.
 */
package com.app.partybuilding.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.partybuilding.R;
import com.app.partybuilding.application.AppContext;
import com.app.partybuilding.bean.BaseBean;
import com.app.partybuilding.bean.UpdataApkBean;
import com.app.partybuilding.bean.ZhibuBean;
import com.app.partybuilding.common.UIHelper;
import com.app.partybuilding.lib.OptionsPickerView;
import com.app.partybuilding.loadListener.SimpleLoadListener;
import com.app.partybuilding.loader.context.GsonContext;
import com.app.partybuilding.loader.context.LoadContext;
import com.app.partybuilding.parser.BaseBeanParser;
import com.app.partybuilding.utils.StringUtils;
import com.app.partybuilding.utils.TimeButton;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    /**
     * These inputs are read only when a button is clicked; mima and mima1 must both be non-empty
     * and equal before registering.
     */
    private EditText name, code, mima, mima1, phone;
    /**
     * visit is shown only when shenfen "1" is chosen; linear_sehnfen sets the width of the shenfen
     * popup and is its anchor.
     */
    private LinearLayout visit, linear_sehnfen;
    private TextView text_shenfen, text_zhibu;
    private TextView getCode;
    /**
     * Number the last successful code request was sent to, empty until then; registering is
     * refused if the phone field differs from it, so changing the number after a request means
     * requesting a new code.
     */
    private String Phone;
    private MyAdatper2 mAdapter;
    /**
     * Set only when the branch response has errcode 0; it stays null otherwise, which the picker
     * click checks before opening.
     */
    private List<ZhibuBean.Zhibu> mData;
    /**
     * Maps each nature to its company list; built in popZhibu and read when a MyAdatper row is
     * tapped to refill mList2.
     */
    private Map<String, List<ZhibuBean.Zhibu.Zhibuitem>> mMap;
    /**
     * Shared by both popup builders: each call replaces it, and item click handlers dismiss
     * whichever popup was built last.
     */
    private PopupWindow mPopupWindow;
    private ZhibuBean.Zhibu.Zhibuitem mZhibuitem;
    /**
     * Backing list of MyAdatper2; it is cleared and refilled in place, so the adapter keeps the
     * same list reference.
     */
    private List<ZhibuBean.Zhibu.Zhibuitem> mList2;
    /**
     * options1Items[i] is the nature of mData[i], and options2Items[i] holds that entry's company
     * names in the same order, so picker indices map straight back into mData.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * A message with what 3 carries a String in obj that is written to text_zhibu; any other code
     * is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    String zhifu = (String) msg.obj;
                    text_zhibu.setText(zhifu);
                    break;
            }
        }
    };
    /**
     * shenfen is empty until a popup choice sets it to "1", "2" or "3"; zhibuId holds the id
     * picked in the picker and is sent only when shenfen is "1".
     */
    private String shenfen = "";
    private String zhibuId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Starts the branch request before the views are looked up; its callback uses only the
        // list fields and a toast message.
        getdata();
        name = (EditText) findViewById(R.id.name);
        code = (EditText) findViewById(R.id.code);
        mima = (EditText) findViewById(R.id.mima);
        mima1 = (EditText) findViewById(R.id.mima1);
        phone = (EditText) findViewById(R.id.phone);

        visit = (LinearLayout) findViewById(R.id.visit);
        text_shenfen = (TextView) findViewById(R.id.text_shenfen);
        text_zhibu = (TextView) findViewById(R.id.text_zhibu);
        getCode = (TextView) findViewById(R.id.getCode);
        linear_sehnfen = (LinearLayout) findViewById(R.id.linear_sehnfen);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phoneNumber = phone.getText().toString();
                // The number is checked before sending, so a code is requested only for numbers
                // StringUtils accepts.
                if (!StringUtils.iscellPhoneString(phoneNumber)) {
                    UIHelper.showMsg(RegisterActivity.this,"请输入正确的手机号");
                    return;
                }
                new GsonContext<BaseBean>(RegisterActivity.this)
                        .post("http://api.example/Apia/SendCode")
                        .listener(new SimpleLoadListener<BaseBean>() {
                            @Override
                            public void loadComplete(LoadContext<BaseBean> context) {
                                super.loadComplete(context);
                                BaseBean base = context.getResult();

                                // On errcode 0 a TimeButton over getCode is started with 60 * 1000
                                // = 60000 and 1000, and Phone records this number; on failure
                                // Phone keeps its earlier value.
                                if (base.getErrcode() == 0) {
                                    UIHelper.showMsg(RegisterActivity.this,base.getErrmsg());
                                    TimeButton timeButton = new TimeButton(getCode, 60 * 1000, 1000);
                                    timeButton.start();
                                    Phone = phoneNumber;
                                }else {
                                    UIHelper.showMsg(RegisterActivity.this,base.getErrmsg());
                                }
                            }
                        })
                        .param("phone", phoneNumber)
                        .parser(new BaseBeanParser<BaseBean>(new TypeToken<BaseBean>() {
                        }))
                        .load();
            }
        });

        //注册
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String realName = name.getText().toString();
                final String phoneNumber = phone.getText().toString();
                final String verifyCode = code.getText().toString();
                final String password = mima.getText().toString();
                final String confirmPassword = mima1.getText().toString();
                // Checks run top to bottom and stop at the first failure, each showing one
                // message; for example, a valid name and phone with no code requested yet stops at
                // the empty-Phone check.
                if (!StringUtils.isRealNameString(realName)) {
                    UIHelper.showMsg(RegisterActivity.this,"请输入真实姓名");
                    return;
                } else if (!StringUtils.iscellPhoneString(phoneNumber)) {
                    UIHelper.showMsg(RegisterActivity.this,"请输入正确的手机号");
                    return;
                } else if (TextUtils.isEmpty(Phone)) {
                    UIHelper.showMsg(RegisterActivity.this,"请获取验证码");
                    return;
                } else if (!phoneNumber.equals(Phone)) {
                    UIHelper.showMsg(RegisterActivity.this,"请获取验证码");
                    return;
                } else if (TextUtils.isEmpty(verifyCode)) {
                    UIHelper.showMsg(RegisterActivity.this,"请输入验证码");
                    return;
                } else if (TextUtils.isEmpty(shenfen)) {
                    UIHelper.showMsg(RegisterActivity.this,"请选择身份");
                    return;
                } else if (shenfen.equals("1") && "请选择所在支部".equals(text_zhibu.getText().toString())) {
                    UIHelper.showMsg(RegisterActivity.this,"请选择所在支部");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    UIHelper.showMsg(RegisterActivity.this,"请输入密码");
                    return;
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    UIHelper.showMsg(RegisterActivity.this,"请确认密码");
                    return;
                } else if (!password.equals(confirmPassword)) {
                    UIHelper.showMsg(RegisterActivity.this,"两次密码不一致");
                    return;
                }
                // The password is sent as both password and surepassword because the equality
                // check has already passed; departmentId is zhibuId for shenfen "1" and "0"
                // otherwise.
                new GsonContext<BaseBean<UpdataApkBean>>(RegisterActivity.this)
                        .post("https://api.example/Apia/Register")
                        .listener(new SimpleLoadListener<BaseBean<UpdataApkBean>>() {
                            @Override
                            public void loadComplete(LoadContext<BaseBean<UpdataApkBean>> context) {
                                super.loadComplete(context);
                                BaseBean<UpdataApkBean> base = context.getResult();
                                // On success the returned token is stored through AppContext under
                                // "token"; shenfen "1" also opens ChengnuoActivity, and every
                                // success finishes this screen.
                                if (base.getErrcode() == 0) {
                                    String token = base.getData().getToken();
                                    AppContext.getInstance().setUserByObj("token", token);
                                    UIHelper.showMsg(RegisterActivity.this,base.getErrmsg());
                                    if ("1".equals(shenfen)) {
                                        startActivity(new Intent(RegisterActivity.this, ChengnuoActivity.class));
                                    }
                                    finish();
                                }else {
                                    UIHelper.showMsg(RegisterActivity.this,base.getErrmsg());
                                }
                            }
                        })
                        .param("phone", phoneNumber)
                        .param("identity", shenfen)
                        .param("departmentId", shenfen.equals("1") ? zhibuId : "0")
                        .param("surepassword", password)
                        .param("password", password)
                        .param("scode", verifyCode)
                        .param("name", realName)
                        .parser(new BaseBeanParser<BaseBean<UpdataApkBean>>
                                (new TypeToken<BaseBean<UpdataApkBean>>() {
                                }))
                        .load();
            }
        });
        findViewById(R.id.relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mData is null until getdata succeeds, so a tap before or after a failed load
                // only shows a message.
                if (mData != null) {
                    ShowPickerView();
                } else {
                    UIHelper.showMsg(RegisterActivity.this,"获取支部数据失败");
                }
            }
        });
        final RelativeLayout shenfenLayout = (RelativeLayout) findViewById(R.id.relativel);
        shenfenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shenfen(RegisterActivity.this, shenfenLayout, null);
            }
        });
    }

    /**
     * Posts with no parameters and, on errcode 0, appends one options1Items entry and one
     * options2Items list for each mData element; the lists are appended to, not cleared first.
     */
    public void getdata() {
        new GsonContext<ZhibuBean>(RegisterActivity.this)
                .post("http://api.example/Apia/Branch")
                .listener(new SimpleLoadListener<ZhibuBean>() {
                    @Override
                    public void loadComplete(LoadContext<ZhibuBean> context) {
                        super.loadComplete(context);
                        ZhibuBean base = context.getResult();
                        if (base.getErrcode() == 0) {
                            mData = base.getData();

                            // For example, two natures with 3 and 1 companies give options1Items
                            // of size 2 and options2Items shaped [[a, b, c], [d]].
                            for (int i = 0; i < mData.size(); i++) {
                                options1Items.add(mData.get(i).getNature());
                                ArrayList<String> options2Items_01 = new ArrayList<>();
                                for (int c = 0; c < mData.get(i).getCompany().size(); c++) {
                                    String companyName = mData.get(i).getCompany().get(c).getName();
                                    options2Items_01.add(companyName);
                                }
                                options2Items.add(options2Items_01);
                            }
                        }else {
                            UIHelper.showMsg(RegisterActivity.this,base.getErrmsg());
                        }
                    }
                })
                .parser(new BaseBeanParser<ZhibuBean>
                        (new TypeToken<ZhibuBean>() {
                        }))
                .load();
    }

    /**
     * Opens a two-level picker over options1Items and options2Items; the selection callback shows
     * "nature-company" in text_zhibu, then finds the chosen company in mData by name to set
     * zhibuId.
     */
    private void ShowPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1) + "-"
                        + options2Items.get(options1).get(option2);
                text_zhibu.setText(tx);
                // Matches by name rather than by index; if two companies under the same nature
                // share a name, the id of the last match wins.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getNature().equals(options1Items.get(options1))) {
                        for (int j = 0; j < mData.get(i).getCompany().size(); j++) {
                            if (mData.get(i).getCompany().get(j).getName().equals(options2Items.get(options1).get(option2))) {
                                // Appending "" turns the numeric id into the String sent as
                                // departmentId.
                                zhibuId = mData.get(i).getCompany().get(j).getId() + "";
                            }
                        }
                    }
                }
            }
        })
                .setTitleText("选择支部")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(15)
                .build();
        // Only two levels are given, so the options3 value in the callback is not read.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Builds a full-screen popup with two lists: the left one shows the natures and the right one
     * starts with the companies of mData[0]. Tapping a nature swaps its companies into mList2;
     * tapping a company dismisses the popup, stores the item in mZhibuitem and shows its name in
     * text_zhibu. It requires mData to be non-null and non-empty.
     */
    public void popZhibu(final Activity context, View view, Handler handler) {

        View contentView = View.inflate(context, R.layout.list_item1, null);
        ListView list1 = (ListView) contentView.findViewById(R.id.list1);
        ListView list = (ListView) contentView.findViewById(R.id.list2);
        mList2 = new ArrayList<>();
        List<String> mList = new ArrayList<String>();
        mMap = new HashMap<>();
        for (int i = 0; i < mData.size(); i++) {
            ZhibuBean.Zhibu bean = mData.get(i);
            mList.add(bean.getNature());
            mMap.put(bean.getNature(), bean.getCompany());
        }
        mList2.addAll(mData.get(0).getCompany());

        list1.setAdapter(new MyAdatper(mList));
        mAdapter = new MyAdatper2();
        list.setAdapter(mAdapter);

        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Window alpha is set to 1.0 both when the popup is shown and when it is dismissed, so the
        // screen behind it is never dimmed.
        final WindowManager.LayoutParams wlBackground = context.getWindow().getAttributes();
        wlBackground.alpha = 1.0f;
        context.getWindow().setAttributes(wlBackground);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                context.getWindow().setAttributes(wlBackground);
            }
        });
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAsDropDown(view);
    }


    /**
     * Shows a popup below linear_sehnfen with three choices; each one copies its label into
     * text_shenfen, dismisses the popup and sets shenfen to "1", "2" or "3". Only "1" makes visit
     * visible, so the zhibu row appears only for that choice.
     */
    public void shenfen(final Activity context, View view, Handler handler) {
        View contentView = View.inflate(context, R.layout.shenfen, null);
        final TextView dangyuan = (TextView) contentView.findViewById(R.id.dangyuan);
        final TextView fenzi = (TextView) contentView.findViewById(R.id.fenzi);
        final TextView qunzhong = (TextView) contentView.findViewById(R.id.qunzhong);

        mPopupWindow = new PopupWindow(contentView);
        dangyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_shenfen.setText(dangyuan.getText().toString());
                mPopupWindow.dismiss();
                visit.setVisibility(View.VISIBLE);
                shenfen = "1";
            }
        });
        fenzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_shenfen.setText(fenzi.getText().toString());
                mPopupWindow.dismiss();
                visit.setVisibility(View.GONE);
                shenfen = "2";
            }
        });
        qunzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_shenfen.setText(qunzhong.getText().toString());
                mPopupWindow.dismiss();
                visit.setVisibility(View.GONE);
                shenfen = "3";
            }
        });


        // This runs from a click after layout, so the measured width is available and the popup
        // matches the width of the row.
        mPopupWindow.setWidth(linear_sehnfen.getMeasuredWidth());
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        final WindowManager.LayoutParams wlBackground = context.getWindow().getAttributes();
        wlBackground.alpha = 1.0f;
        context.getWindow().setAttributes(wlBackground);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                context.getWindow().setAttributes(wlBackground);
            }
        });
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAsDropDown(linear_sehnfen);

    }


    /**
     * Holds the TextView of a recycled row and is stored as the row's tag, so getView can reuse it
     * without another findViewById.
     */
    class ViewHolder {
        TextView mTextView;
    }

    /**
     * Adapter for the right-hand list over mList2; getCount reads mList2 each time, so it reflects
     * every clear and addAll once notifyDataSetChanged runs.
     */
    class MyAdatper2 extends BaseAdapter {

        @Override
        public int getCount() {
            return mList2.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = View.inflate(RegisterActivity.this, R.layout.text, null);
                mHolder.mTextView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            final ZhibuBean.Zhibu.Zhibuitem zhibuitem = mList2.get(position);
            mHolder.mTextView.setText(zhibuitem.getName());
            // The listener is set on every bind so that a recycled row selects the item at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    mZhibuitem = zhibuitem;
                    text_zhibu.setText(zhibuitem.getName());
                }
            });
            return convertView;
        }
    }

    /**
     * Adapter for the left-hand list of nature strings; tapping a row replaces mList2 with that
     * nature's companies from mMap and refreshes the right-hand list.
     */
    class MyAdatper extends BaseAdapter {
        List<String> mList;

        public MyAdatper(List<String> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = View.inflate(RegisterActivity.this, R.layout.text, null);
                mHolder.mTextView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            final String item = mList.get(position);
            mHolder.mTextView.setText(item);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList2.clear();
                    // Keys come from the same natures, so the lookup finds a list; when natures
                    // repeat, only the last company list kept in mMap is shown.
                    mList2.addAll(mMap.get(item));
                    mAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
