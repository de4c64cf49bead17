/*
 * Application class that sets up shared services at start-up. It binds the download service and
 * initialises preferences, the download database, the image loader and the shared HTTP client. The
 * binder arrives later in onServiceConnected, so InitListener checks every second until mBinder is
 * set and then registers DownListener. DownListener saves each progress update to the database.
 * For a finished download it also posts a message to tHandler, which shows a toast with the title.
 * The add and delete helpers pass a request to the binder only when the binder is already set.
 */
package com.misaro.zhibo.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.apple.activity.BaseApplication;
import com.apple.common.BaseHttpRes;
import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.DownloadListener;
import com.apple.down.listener.Download_State;
import com.apple.down.service.DownloadService;
import com.apple.http.common.BaseHttpClient;
import com.apple.http.common.HttpConfiguration;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.R;
import com.misaro.zhibo.common.MisaroRes;
import com.misaro.zhibo.common.ImageLoadImpl;
import com.misaro.zhibo.data.NavEntity;
import com.misaro.zhibo.database.DownLoadDao;

import java.util.List;

public class MisaroApp extends BaseApplication {
    public static String BASE_URL = "https://api.livestream.example/";
    /**
     * Static, so the binder set by the service connection is shared by all callers; it stays null
     * until onServiceConnected runs.
     */
    public static DownloadService.DownloadBinder mBinder = null;
    public static ServiceConnection mConn;
    public List<NavEntity.DataBean.ContentBean> mNavs;
    public List<NavEntity.DataBean.VideoNavBean> mVideos;
    public DownLoadDao dao;
    Handler mHandler;
    InitListener listener;
    /**
     * Handles only what == 1, which DownListener sends with a DownLoadInfo; the toast appears only
     * when that info is in the DOWNLOAD_DONE state.
     */
    private Handler tHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DownLoadInfo info = (DownLoadInfo) msg.obj;
                    // 4: 下载完成
                    if (info.state == Download_State.DOWNLOAD_DONE) {
                        Toast.makeText(getApplicationContext(), String.format(getString(R.string.download_msg), info.title), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        bindService(getApplicationContext());
        MySharedPreferencesMgr.init(this, "azhiboapps");
        dao = new DownLoadDao(getApplicationContext());
        ImageLoadImpl.getInstance(getApplicationContext()).initImagesHelper();

        //注册监听服务
        listener = new InitListener();
        // The first check runs one second after start-up, which gives the bind started above time
        // to connect.
        mHandler.postDelayed(listener, 1 * 1000);
        initHttp();
    }

    @Override
    protected BaseHttpRes initBaseHttpRes() {
        // Gives the base application the app's own table of request URLs.
        return MisaroRes.getInstance();
    }

    private void bindService(Context context) {
        try {
            mConn = new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        // 取得服务通信接口
                        mBinder = (DownloadService.DownloadBinder) service;
                        if (mBinder == null) {
                            Log.i("DOWNLOAD", "null is binder");
                        } else {
                            Log.i("DOWNLOAD", "bind succeed!");
                        }
                    } catch (Exception e) {
                    }
                }

                public void onServiceDisconnected(ComponentName name) {
                    Log.v("DOWNLOAD", "service disconnect...");
                }
            };
            // 绑定下载服务
            context.bindService(new Intent(context, DownloadService.class), mConn,
                    BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 添加下载监听
    public void addDownloadListener(DownloadListener callBack) {
        // The binding completes later through mConn, so this method forwards the listener only if
        // mBinder was already set; the two methods below behave the same way.
        Log.i("DOWNLOAD", "DownloadInterface addDownloadListener!-->" + mBinder);
        if (mBinder == null)
            bindService(getApplicationContext());
        if (mBinder != null)
            mBinder.addDownloadListener(callBack);
    }

    // 添加下载
    public void addDownloadList(DownLoadInfo mInfo) {
        Log.i("DOWNLOAD", "DownloadInterface addDownloadList!-->" + mBinder);
        if (mBinder == null)
            bindService(getApplicationContext());
        if (mBinder != null)
            mBinder.addDownloadList(mInfo);
    }

    // 删除下载
    public void deleteDownloadList(DownLoadInfo mInfo) {
        Log.i("DOWNLOAD", "DownloadInterface deleteDownloadList!-->" + mBinder);
        if (mBinder == null)
            bindService(getApplicationContext());
        if (mBinder != null)
            mBinder.deleteDownloadList(mInfo);
    }

    // 关闭下载服务
    public static void stopDownService(Context context) {
        Intent mIntent = new Intent(context, DownloadService.class);
        context.stopService(mIntent);
    }

    void initHttp() {
        // Sets the connect, read and write timeouts to 2 * 1000 = 2000 each, turns on retry after
        // a connection failure, and sets a disk cache of 1024 * 1000 = 1,024,000 in the app's
        // cache directory; the built configuration then initialises the shared client.
        HttpConfiguration.Builder configuration = new HttpConfiguration.Builder(getApplicationContext());
        configuration.connectTimeout(2 * 1000L);
        configuration.retryOnConnectionFailure(true);
        configuration.readTimeout(2000l);
        configuration.writeTimeout(2000l);
        configuration.diskCacheSize(1024 * 1000);
        configuration.diskCacheDir(getCacheDir());
        BaseHttpClient.getBaseClient().init(configuration.build());
    }


    class InitListener implements Runnable {
        @Override
        public void run() {
            if (mBinder != null) {
                // Clears any pending run before registering, so DownListener is added once even
                // though the runnable reschedules itself while it waits.
                mHandler.removeCallbacks(listener);
                addDownloadListener(new DownListener());
            } else {
                mHandler.postDelayed(listener, 1 * 1000);
            }
        }
    }

    private class DownListener implements DownloadListener {

        @Override
        public void onAddDownload(DownLoadInfo info) {

        }

        @Override
        public void onUpdateDownload(DownLoadInfo info) {
            // Treats currentBytes at or past totalBytes as complete; for example, 500 of 500 bytes
            // in state DOWNLOAD_DONE sends the toast message, while 500 of 500 in any other state
            // sends nothing.
            if (info.currentBytes > info.totalBytes || info.currentBytes == info.totalBytes) {
                if (info.state == Download_State.DOWNLOAD_DONE) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = info;
                    tHandler.sendMessage(msg);
                }
            }
            // Saves progress on every update, finished or not, through a new DownLoadDao instead
            // of the app's dao field.
            DownLoadDao dao = new DownLoadDao(getApplicationContext());
            dao.updateDownSize(info);
        }

        @Override
        public void onDeleteDownload(DownLoadInfo info, int errorOccured) {

        }

        @Override
        public void onDownloadMessage(DownLoadInfo info, int downStatue) {
        }

    }
}
