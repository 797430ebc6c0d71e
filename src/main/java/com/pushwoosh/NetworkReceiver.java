/*
 * Resends queued network requests when a connectivity broadcast reports a connected network.
 * onReceive stops early if there is no connectivity service, no connection, no queued request or
 * no request manager. Otherwise it sends every request from the h queue with a callback from k.a
 * bound to that queue and request. access$3300 takes a send result and either returns early or
 * passes request.a() to queue.a.
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;
import com.pushwoosh.internal.network.a;

import java.util.List;

/**
 * Ensures that requests will be sent when network environment change
 */
public class NetworkReceiver extends BroadcastReceiver {

	// Handles the result of a resent request; the request stays queued when sending failed with b
	static void access$3300(com.pushwoosh.internal.network.h queue, a request, Result result) {
		if (!result.isSuccess() && result.getException() instanceof com.pushwoosh.internal.network.b) {
			return;
		}
		// Reached on success and on any failure whose exception is not type b.
		queue.a(request.a());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) return;

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Missing network info counts as disconnected.
		boolean isConnected = networkInfo != null && networkInfo.isConnected();

		if (!isConnected) return;

		com.pushwoosh.internal.network.h queue = com.pushwoosh.a.y.d();

		List<a> requests = queue.a();
		if (requests.isEmpty()) {
			// Returning here means the request manager is never looked up when there is nothing to
			// send.
			return;
		}

		RequestManager requestManager = NetworkModule.getRequestManager();
		// Without a request manager the queue is left as it is until a later broadcast.
		if (requestManager == null) return;

		for (a request : requests) {
			requestManager.sendRequest(request, k.a(queue, request));
		}
	}
}
