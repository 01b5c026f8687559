package com.selsaza.bangladict.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selsaza.bangladict.R;
import com.selsaza.bangladict.util.Utils;

import org.json.JSONObject;

/**
 * Receives WebService results on the main thread: what 1 is a success handed to onSuccess; 0 (the
 * server refused), 2 (network failure) and 3 (server error) are told to the user.
 */
public abstract class DefaultMessageHandler extends Handler {

	private final Context context;

	public DefaultMessageHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			onSuccess((JSONObject) msg.obj);
			break;
		case 0:
			Utils.showLongToast(context.getString(R.string.web_request_refused));
			break;
		case 2:
			Utils.showLongToast(context.getString(R.string.check_internet_connection));
			break;
		default:
			Utils.showLongToast(context.getString(R.string.web_server_error));
			break;
		}
	}

	public abstract void onSuccess(JSONObject jsonObject);
}
