/*
 * Builds toasts from a custom layout, R.layout.layout_toast, shown at the bottom 50 px up. Text
 * comes from a string resource or a CharSequence, and makeText defaults to Toast.LENGTH_SHORT.
 */
package com.sysalor.drawshow.util;

import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;

public class ToastUtil {
	 /**
	  * Static and shared by every instance: each constructor replaces it, so show() displays
	  * whichever toast was built most recently.
	  */
	 private static Toast toast;

	public ToastUtil(CharSequence text,int duration) {
		View layout = LayoutInflater.from(App.getInstance()).inflate(R.layout.layout_toast,null);

		TextView tv_toast = (TextView)layout.findViewById(R.id.tv_collectSuccess);
		tv_toast.setText(text);

		toast = new Toast(App.getInstance());
		toast.setView(layout);
		toast.setDuration(duration);
		toast.setGravity(Gravity.BOTTOM,0,50);
	}

	public static ToastUtil makeText(@StringRes int resId){
		return new ToastUtil(App.getInstance().getString(resId),Toast.LENGTH_SHORT);
	}

	public static ToastUtil makeText(@StringRes int resId,int duration){
		return new ToastUtil(App.getInstance().getString(resId),duration);
	}

	public static ToastUtil makeText(CharSequence text){
		return new ToastUtil(text,Toast.LENGTH_SHORT);
	}

	public static ToastUtil makeText(CharSequence text,int duration){
		return new ToastUtil(text,duration);
	}

	public void show(){
		if (null != toast) {
			toast.show();
		}
	}
}
