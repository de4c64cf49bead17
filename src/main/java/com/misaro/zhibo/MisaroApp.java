package com.misaro.zhibo;

import com.apple.activity.BaseApplication;
import com.apple.common.BaseHttpRes;
import com.apple.http.impl.AsyncHttpClientImpl;
import com.apple.utils.MySharedPreferencesMgr;
import com.misaro.zhibo.common.MisaroHttpRes;

public class MisaroApp extends BaseApplication {

	public AsyncHttpClientImpl asyncImpl;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化网络请求框架
		asyncImpl = AsyncHttpClientImpl.getHupuHttpClient();
		// Preferences are set up once at startup under the name "misaro", before any screen reads
		// them.
		MySharedPreferencesMgr.init(this, "misaro");
	}

	@Override
	protected BaseHttpRes initBaseHttpRes() {
		return MisaroHttpRes.getInstance();
	}

}
