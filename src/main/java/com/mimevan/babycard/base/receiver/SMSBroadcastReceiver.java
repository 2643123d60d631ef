/*
 * Listens for incoming SMS broadcasts while an activity has it registered, joins the message parts
 * into one body and hands a matching verification code to the listener. register builds the
 * receiver, attaches the listener and registers it under the highest filter priority. unregister
 * must be called with the same activity, and it skips a null receiver.
 */
package com.mimevan.babycard.base.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered per activity. It passes the first run of exactly six letters or digits, holding at
 * least one digit, of an incoming SMS to the listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private SmsCodeListener listener = null;

	public static SMSBroadcastReceiver register(Activity activity, SmsCodeListener listener) {
		SMSBroadcastReceiver receiver = new SMSBroadcastReceiver();
		receiver.setListener(listener);
		IntentFilter intentFilter = new IntentFilter();
		// The highest priority puts this receiver first among ordered receivers of the same
		// action.
		intentFilter.setPriority(Integer.MAX_VALUE);
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		activity.registerReceiver(receiver, intentFilter);
		return receiver;
	}

	public static void unregister(Activity activity, SMSBroadcastReceiver receiver) {
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(SmsCodeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {   
		Log.d("deng", "onReceive!!!!");
		Bundle bundle = intent.getExtras();        //获取短信内容
		String smsBody = null;
		//分析短信具体参数
		if (bundle != null) {
			Object[] pdus = (Object[]) bundle.get("pdus");
			smsBody = "";
			// A long SMS arrives as several PDUs; appending their bodies in order lets a code
			// split across parts still match.
			for (Object pdu : pdus) {
				SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
				if (message != null) {
					smsBody += message.getMessageBody();
				}
			}

			if (!TextUtils.isEmpty(smsBody)) {
				//截取验证码
				String regex = "(?<![a-zA-Z0-9])(?=[a-zA-Z]*[0-9])[a-zA-Z0-9]{6}(?![a-zA-Z0-9])";
				Matcher matcher = Pattern.compile(regex).matcher(smsBody); 

				if (matcher.find()) { 
					String code = matcher.group(0);
					if (!TextUtils.isEmpty(code)) {
						listener.onCodeReceived(code);
					}
				}
			}
		}
	}

	public interface SmsCodeListener {
		void onCodeReceived(String code);
	}
}
