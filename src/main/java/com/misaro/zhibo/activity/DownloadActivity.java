/*
 * Shows the downloads stored in the local database as a list and lets the user pause, resume, play
 * or delete each one. Every change follows the same cycle: build a DownLoadInfo from the row's
 * DownLoadEntity, tell the application object through addDownloadList or deleteDownloadList, write
 * the row through DownLoadDao, then post DOWNLOAD_UPDATE so mHandler reloads all rows into the
 * adapter. The registered DownListener posts the same message on progress updates. On open,
 * initData fills the list and posts DOWNLOAD_INIT, which restarts every row left in the waiting
 * state.
 */
package com.misaro.zhibo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.apple.down.assit.DownLoadInfo;
import com.apple.down.listener.DownloadListener;
import com.apple.down.listener.Download_State;
import com.apple.http.common.BaseHttpClient;
import com.apple.utils.SystemLog;
import com.misaro.zhibo.R;
import com.misaro.zhibo.adapter.DownloadAdapter;
import com.misaro.zhibo.data.DownLoadEntity;
import com.misaro.zhibo.database.DownLoadDao;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends MisaroBaseActivity {
    private Toolbar toolbar;
    private ListView mList;
    private DownloadAdapter mAdapter;
    private Context mContext;
    /**
     * Held in a field so that the object removed in onDestroy is the same one that was added; it
     * turns progress callbacks into DOWNLOAD_UPDATE messages.
     */
    private DownListener mListener = new DownListener();

    /**
     * Message codes read by mHandler: DOWNLOAD_UPDATE (1) reloads the list from the database and
     * DOWNLOAD_INIT (3) starts the waiting downloads.
     */
    public final int DOWNLOAD_UPDATE=0x1;
    public final int DOWNLOAD_MSG=0x2;
    public final int DOWNLOAD_INIT = 0x3;

    @Override
    protected void onSuccess(String requestUrl, BaseHttpClient httpClient, Object result) {

    }

    @Override
    protected void onError(Throwable error, BaseHttpClient httpClient) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download);
        mContext=this;
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.user_my_download);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mList=(ListView)findViewById(R.id.download_list);
    }

    /**
     * Created with no Looper argument while the activity is built, so it runs its messages on that
     * thread; download callbacks and dialog actions all update the adapter through it.
     */
    private Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case DOWNLOAD_UPDATE:
                    SystemLog.e("HX","=======>1");
                    // Rather than patching one row from msg.obj, every update re-reads all rows,
                    // so the list shows what DownLoadDao holds at that moment.
                    DownLoadDao dao=new DownLoadDao(getApplicationContext());
                    mAdapter.setData(dao.queryAll());
                    break;
                case DOWNLOAD_INIT:
                    // Handled here instead of inline in initData so the downloads start on a later
                    // message, after initData has set the adapter and its first data.
                    startDownloadAll();
                    break;
            }
        }
    };

    @Override
    protected void initLisitener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appFinish();
            }
        });

        // Registered once per screen and removed in onDestroy.
        mApp.addDownloadListener(mListener);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taken from the adapter by position; a null item makes the click do nothing.
                final DownLoadEntity entity=mAdapter.getItem(position);
                if(entity!=null){
                    Dialog alertDialog = new AlertDialog.Builder(DownloadActivity.this).
                            setTitle("我的下载").
                            setMessage(entity.title).
                            setPositiveButton("观看视频", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Playback is offered only for rows marked DOWNLOAD_DONE with
                                    // a positive downloaded byte count; anything else, including a
                                    // done row with curtotal 0, just shows a toast.
                                    if(entity.statue==Download_State.DOWNLOAD_DONE&&entity.curtotal>0){
                                        DownLoadDao dao=new DownLoadDao(mContext);
                                        Intent intent=new Intent(getApplicationContext(), VideoViewActivity.class);
                                        intent.putExtra("url","file://"+dao.getDownloadPath(entity.title));
                                        intent.putExtra("title",entity.title);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }else{
                                        Toast.makeText(getApplicationContext(),"此视频还没下载好！",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).

                            setNegativeButton("删除视频", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DownLoadInfo info=new DownLoadInfo();
                                    info.id=entity.id;
                                    info.url=entity.url;
                                    info.title=entity.title;
                                    // The file is removed first when the row has a path and that
                                    // file exists; a null path or missing file skips straight to
                                    // dropping the task and the row.
                                    if(entity.path!=null){
                                        File file=new File(entity.path);
                                        if(file.exists()){
                                            file.delete();
                                        }
                                    }
                                    MisaroApp app=(MisaroApp)getApplication();
                                    app.deleteDownloadList(info);
                                    DownLoadDao dao=new DownLoadDao(getApplicationContext());
                                    dao.delete(entity);
                                    Message message=new Message();
                                    message.what=DOWNLOAD_UPDATE;
                                    // The row is already gone from the database, so the reload
                                    // triggered here drops it from the list.
                                    mHandler.sendMessage(message);
                                    dialog.dismiss();
                                }
                            }).

                            create();
                    alertDialog.show();
                }
            }
        });
    }
    @Override
    public void treatClickEvent(View view) {
        super.treatClickEvent(view);
        switch (view.getId()){
            case R.id.item_download_statue_layout:
                // The clicked view carries its DownLoadEntity as its tag; the same view toggles
                // between pause and resume depending on the row's current statue.
                DownLoadEntity entity=(DownLoadEntity)view.getTag();
                //暂停视频
                if(entity.statue==Download_State.DOWNLOAD_GOING){
                    // Pause: the task is taken off the application's download list and the row is
                    // saved as DOWNLOAD_PAUSED with its current byte counts kept.
                    DownLoadInfo info = new DownLoadInfo();
                    info.id=entity.id;
                    info.url=entity.url;
                    info.state=Download_State.DOWNLOAD_PAUSED;
                    info.savePath=entity.path;
                    info.title=entity.title;
                    info.totalBytes=entity.total;
                    info.currentBytes=entity.curtotal;
                    MisaroApp app=(MisaroApp)getApplication();
                    app.deleteDownloadList(info);
                    DownLoadDao dao=new DownLoadDao(getApplicationContext());
                    dao.updateDownSize(info);
                    Message message=new Message();
                    message.what=DOWNLOAD_UPDATE;
                    message.obj=info;
                    mHandler.sendMessage(message);
                }else{
                    // Any state other than DOWNLOAD_GOING is treated as resume: the row is saved
                    // as DOWNLOAD_GOING and handed to addDownloadList with its stored byte counts.
                    DownLoadInfo info = new DownLoadInfo();
                    info.id=entity.id;
                    info.url=entity.url;
                    info.state=Download_State.DOWNLOAD_GOING;
                    info.savePath=entity.path;
                    info.title=entity.title;
                    info.currentBytes=entity.curtotal;
                    info.totalBytes=entity.total;
                    MisaroApp app=(MisaroApp)getApplication();
                    app.addDownloadList(info);
                    DownLoadDao dao=new DownLoadDao(mContext);
                    dao.updateDownSize(info);
                    Message message=new Message();
                    message.what=DOWNLOAD_UPDATE;
                    message.obj=info;
                    mHandler.sendMessage(message);
                }
                break;

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // mHandler's DOWNLOAD_UPDATE case writes into mAdapter, so the adapter is set up here and
        // filled from the database straight away.
        mAdapter=new DownloadAdapter(mContext,click);
        mList.setAdapter(mAdapter);

        DownLoadDao dao=new DownLoadDao(mContext);
        mAdapter.setData(dao.queryAll());
        // DOWNLOAD_INIT is posted rather than run directly, so startDownloadAll happens on a later
        // pass of the message loop.
        Message message=new Message();
        message.what=DOWNLOAD_INIT;
        mHandler.sendMessage(message);
    }

    @Override
    protected void initStyle() {

    }

    @Override
    protected void onDestroy() {
        if (MisaroApp.mBinder != null) MisaroApp.mBinder.removeDownloadListener(mListener);
        super.onDestroy();
    }

    /**
     * Only onUpdateDownload reacts; the add, delete and message callbacks do nothing on this
     * screen.
     */
    private class DownListener implements DownloadListener {
        @Override
        public void onAddDownload(final DownLoadInfo info) {

        }

        @Override
        public void onUpdateDownload(final DownLoadInfo info) {
            // Posting instead of touching the adapter here moves the refresh onto mHandler's
            // thread, whichever thread reports the progress.
            Message message=new Message();
            message.what=DOWNLOAD_UPDATE;
            message.obj=info;
            mHandler.sendMessage(message);


        }

        @Override
        public void onDeleteDownload(DownLoadInfo info, int errorOccured) {

        }

        @Override
        public void onDownloadMessage(DownLoadInfo info, int status) {
        }

    }

    /**
     * Restarts downloads left waiting: each row in DOWNLOAD_WATING is saved as DOWNLOAD_GOING
     * through updateDownSize and passed to the application's addDownloadList; rows in any other
     * state are left alone, and a null list does nothing.
     */
    private void startDownloadAll(){
        DownLoadDao dao=new DownLoadDao(getApplicationContext());
        ArrayList<DownLoadEntity> list=dao.queryAll();
        if(list!=null){
                for(int j=0;j<list.size();j++){
                    DownLoadEntity entity=list.get(j);
                    if(entity.statue==Download_State.DOWNLOAD_WATING){
                        DownLoadInfo info = new DownLoadInfo();
                        info.id=entity.id;
                        info.url=entity.url;
                        info.state=Download_State.DOWNLOAD_GOING;
                        info.title=entity.title;
                        info.currentBytes=entity.curtotal;
                        info.totalBytes=entity.total;
                        if(entity.statue!=Download_State.DOWNLOAD_GOING){
                            dao.updateDownSize(info);
                        }
                        MisaroApp app=(MisaroApp)getApplication();
                        app.addDownloadList(info);

                    }

                }

        }
    }

}
