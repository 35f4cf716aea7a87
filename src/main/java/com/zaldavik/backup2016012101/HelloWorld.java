/*
 * Builds an unstarted thread that posts an empty body to a fixed XML web-service endpoint and logs
 * the reply. Its Handlers are bound to the looper of the thread that calls retrieveHelloWorld, so
 * the CustomThreadHandler callbacks run on that thread.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.data.AbstractData;
import sg.com.zaldavik.mitoprint.service.WebService;
import sg.com.zaldavik.mitoprint.thread.CustomThreadHandler;

public class HelloWorld extends AbstractData {
	
	private Theme theme;
	private ViewItems viewItems;
	
	public HelloWorld(Activity activity, ViewItems viewItems, Theme theme) {
		super(activity);
		this.theme = theme;
		this.viewItems = viewItems;
	}
	
	public Thread retrieveHelloWorld(final CustomThreadHandler handler) {
		Thread retrieveHelloWorldThread = new Thread() {
			Handler beforeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.threadBefore();
				}
			};

			Handler noCompleteFinishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						String errorMessage = msg.getData().getString("Message");
						Toast.makeText(viewItems.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
						handler.threadFinished();
					} catch (Exception e) {
					
					}
				}
			};
			
			// This handler does nothing, so threadFinished is never called on success; only the
			// failure path ends the cycle for the caller.
			Handler finishedHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				}
			};
			
			public void run() {
				beforeHandler.sendMessage(beforeHandler.obtainMessage());

				WebService ws = new WebService("http://203.0.113.17:85/WebService.asmx/HelloWorld");
				
				try {
					String xml = ws.callPostServiceXML("");
	
					Log.e("xml", xml);
					finishedHandler.sendMessage(finishedHandler.obtainMessage());
				} catch (Exception e) {
					// The exception message travels in a Bundle so that the toast is shown on the
					// handler's thread rather than on this worker thread.
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("Message", e.getMessage());
					msg.setData(data);
					noCompleteFinishedHandler.sendMessage(msg);
				}
			}
		};
		
		return retrieveHelloWorldThread;
	}
}
