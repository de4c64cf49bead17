/*
 * Settings screen that shows the app version and the image cache size and reacts to four buttons.
 * The update button sends a check-up request; its reply in onSuccess opens either a dialog with
 * the new version and an HTML update log or an error dialog. The clear button empties the image
 * cache. The two page buttons open WebActivity with a title and a server path.
 */
package com.misaro.zhibo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.apple.http.common.BaseHttpClient;
import com.apple.utils.FileUtils;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.CheckUpEntity;

/**
 * 设置界面
 */
public class SettingActivity extends MisaroBaseActivity {
    private Toolbar toolbar;
    private TextView mVersionTv;
    private TextView mCacheTv;

    private Context mContext;

    @Override
    protected void onSuccess(String result, BaseHttpClient client, Object parse) {
        if (client.getUrlIdentifier() == MisaroRes.REQ_URL_GET_CHECK_UP) {
            final CheckUpEntity entity = (CheckUpEntity) parse;
            // Code 200 means an update is offered; any other code shows the error dialog. Network
            // failures go to onError, which shows nothing.
            if (entity.getStatus().getCode() == 200) {
                new AlertDialog.Builder(this).setTitle("检查到新版本" + entity.getData().getVersion())
                        .setMessage(Html.fromHtml(entity.getData().getUpdateLog()))
                        .setNegativeButton(R.string.alert_dialog_download, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download button opens the update address with ACTION_VIEW,
                                // letting the system choose an app such as a browser; cancel only
                                // closes the dialog.
                                Uri uri = Uri.parse(entity.getData().getAddress());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).setPositiveButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            } else {
                new AlertDialog.Builder(this).setMessage(R.string.new_updata_error)
                        .setPositiveButton(R.string.alert_dialog_submit, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        }
    }

    @Override
    protected void onError(Throwable e, BaseHttpClient client) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);

        mContext = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mVersionTv = (TextView) findViewById(R.id.setting_version_text);
        mCacheTv = (TextView) findViewById(R.id.setting_cache_text);

        toolbar.setTitle(R.string.user_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.setting_updates_btn);
        setOnClickListener(R.id.setting_clear_btn);
        setOnClickListener(R.id.setting_drm_btn);
        setOnClickListener(R.id.setting_about_btn);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appFinish();
            }
        });
    }

    /**
     * Receives the clicked view's id for the buttons registered in initLisitener.
     */
    @Override
    public void treatClickEvent(int resId) {
        super.treatClickEvent(resId);
        switch (resId) {
            case R.id.setting_updates_btn:
                checkUp();
                break;

            case R.id.setting_clear_btn:
                ImageLoadImpl.getInstance(mContext).clearImages();
                // The label is set directly after clearing instead of measuring the cache again.
                mCacheTv.setText("0.00M");
                break;

            case R.id.setting_drm_btn:
                Intent drmIntent = new Intent(mContext, WebActivity.class);
                drmIntent.putExtra("title", getString(R.string.setting_drm_des));
                // The path is appended to MisaroApp.BASE_URL, which must end with a separator for
                // the joined URL to be valid.
                drmIntent.putExtra("path", MisaroApp.BASE_URL + "v1/ios/page?page=term");
                startActivity(drmIntent);
                break;

            case R.id.setting_about_btn:
                Intent aboutIntent = new Intent(mContext, WebActivity.class);
                aboutIntent.putExtra("title", getString(R.string.setting_about_us));
                // The about page URL also carries the app's version name as a query parameter.
                aboutIntent.putExtra("path", MisaroApp.BASE_URL + "v1/ios/page?page=about&version=" + app.getVerName());
                startActivity(aboutIntent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mVersionTv.setText(getResources().getString(R.string.setting_version) + app.getVerName());
        // The size from ImageLoadImpl is formatted by FileUtils for display next to the clear
        // button.
        mCacheTv.setText(FileUtils.FormetFileSize(ImageLoadImpl.getInstance(mContext).getImageSize()));
    }

    @Override
    protected void initStyle() {

    }

    /**更新版本*/
    private void checkUp() {
        // Starts from the base parameters and adds this build's channel name before sending the
        // check-up request.
        initParameter();
        mParams.put("channel", getChannelName((Activity) mContext));
        sendGetRequest(MisaroRes.REQ_URL_GET_CHECK_UP, mParams, CheckUpEntity.class);
    }
}
