/*
 * Sends a synchronous form-encoded POST of the given pairs, with the URL rerouted through
 * ServerAddressProvider.toServer, and returns the body decoded as UTF-8. The call blocks, so run
 * it off the Android main thread. An HTTP 320 status also posts a message with what=320 to the
 * supplied handler. The body is returned whatever the status, while a caught exception is printed
 * and yields an empty string.
 */
package com.sylavan.coachside.web;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.sylavan.coachside.until.HandlerUntil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebHttpTool {
	private static final String ENCODING = "UTF-8"; 
	/**
	 * 向Web端发送消息
	 * @param url
	 * @return String
	 */
	public  String sendMessageToWeb(Context context,HandlerUntil handlerUntil,String url,NameValuePair ...pair){
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		for (int i = 0; i < pair.length; i++) {
			nameValuePairs.add(pair[i]);
			Log.i("1", ""+pair[i]);
		}
		// Each call uses a new client, and the finally block shuts its connection manager down
		// after success or failure.
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ServerAddressProvider.toServer(url));
		Log.i("SDASD", "SDS");
		Log.i("url", url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, ENCODING));
			HttpResponse response = client.execute(httpPost);
			Log.i("sad", response.getStatusLine().getStatusCode()+"");
			if(response.getStatusLine().getStatusCode()== HttpStatus.SC_OK){
				
			}else{
				// Only 320 is signalled to the handler; other non-200 codes fall through and still
				// return their body.
				if(response.getStatusLine().getStatusCode()==320){
					Message message = new Message();
					message.what=320;
					handlerUntil.sendMessage(message);
				}
			}
			String body = EntityUtils.toString(response.getEntity(), ENCODING);	
			return body;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// 请求失败时返回空串，调用方按空回复处理
		return "";
	}
}
