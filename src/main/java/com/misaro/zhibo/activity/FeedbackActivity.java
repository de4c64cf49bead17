/*
 * Collects feedback from the user, checks it and posts it to the server together with device and
 * app details. A click on the submit button runs treatClickEvent, which validates the four fields
 * and calls submit; submit fills mParams and sends a POST, and the reply arrives in onSuccess,
 * which shows the server's message and closes the screen when the status code is 200.
 */
package com.misaro.zhibo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.apple.utils.MySharedPreferencesMgr;
import com.apple.utils.StringUtils;
import com.apple.utils.SystemLog;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.data.MisaroBaseEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends MisaroBaseActivity {
    private Toolbar toolbar;
    private Context mContext;
    private EditText mQqEd;
    private EditText mEmailEd;
    private EditText mPhoneEd;
    private EditText mDesEd;
    private TextView mSubmit;

    @Override
    protected void onSuccess(String requestUrl, BaseHttpClient httpClient, Object result) {
        // Only the feedback request is handled; the reply is shown as a toast whatever its code,
        // and the screen stays open unless the code is 200 so the user can correct and resend.
        if(httpClient.getUrlIdentifier()==MisaroRes.REQ_URL_POST_FEEDBACK){
            MisaroBaseEntity entity=(MisaroBaseEntity)result;
            showToast(entity.getStatus().getMessage());
            if(entity.getStatus().getCode()==200){
                finish();
            }
        }

    }

    @Override
    protected void onError(Throwable error, BaseHttpClient httpClient) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        mContext=this;
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.user_feedback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mQqEd=(EditText)findViewById(R.id.qq_edit);
        mEmailEd=(EditText)findViewById(R.id.email_edit);
        mPhoneEd=(EditText)findViewById(R.id.phone_edit);
        mDesEd=(EditText)findViewById(R.id.des_edit);
        mSubmit=(TextView)findViewById(R.id.submit_btn);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.submit_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });

    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        switch(id) {
            case R.id.submit_btn:
                String qq=mQqEd.getText().toString();
                String email=mEmailEd.getText().toString();
                String phone=mPhoneEd.getText().toString();
                String des=mDesEd.getText().toString();
                // Checks run in order and stop at the first failure with its own toast: QQ and
                // description must be non-empty, while email and phone are optional but, when
                // filled in, must pass isEmail and isMobileNO.
                if(StringUtils.isEmpty(qq)){
                    showToast(getString(R.string.feed_back_qq_null));
                    return;
                }
                if(StringUtils.isEmpty(des)){
                    showToast(getString(R.string.feed_back_des_null));
                    return;
                }
                if(!StringUtils.isEmpty(email)){
                    if(!isEmail(email)){
                        showToast(getString(R.string.feed_back_email_error));
                        return;
                    }
                }
                if(!StringUtils.isEmpty(phone)){
                    if(!isMobileNO(phone)){
                        showToast(getString(R.string.feed_back_phone_error));
                        return;
                    }
                }
                submit(qq,email,phone,des);
                break;

        }
    }
    private void submit(String qq,String email,String phone,String des){
        // login_azhiboid is stored as a String; logged out it is empty and so is user_id.
        String user_id= MySharedPreferencesMgr.getString("login_azhiboid","");
        initParameter();
        mParams.put("user_id", user_id);
        // Device model and system version come from Build, so a device on Android 9 sends
        // system_version Android_9.
        mParams.put("device_id", Build.MODEL);
        mParams.put("system_version","Android_"+Build.VERSION.RELEASE);
        mParams.put("app_version",app.getVerName());
        mParams.put("qq",qq);
        mParams.put("phone",phone);
        mParams.put("email",email);
        mParams.put("content",des);
        sendPostRequest(MisaroRes.REQ_URL_POST_FEEDBACK, mParams, MisaroBaseEntity.class);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only logs device, app version and channel; no data is loaded for this screen.
        SystemLog.e("HX","手机型号==>"+Build.MODEL+"==系统版本==>"+Build.VERSION.RELEASE);
        SystemLog.e("HX","app版本==>"+app.getVerName());
        SystemLog.e("HX","app渠道==>"+getChannelName((Activity)mContext));
    }

    @Override
    protected void initStyle() {

    }


    /**
     * Accepts exactly 11 digits, a 1 followed by 3, 5 or 8: 13812345678 passes, while 14812345678
     * and 1381234567 fail.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^[1][358]\\d{9}$"); // 验证手机号
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    public static  boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
}
