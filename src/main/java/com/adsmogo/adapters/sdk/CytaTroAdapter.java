/*
 * Connects the CytaTro banner SDK to the AdsMogo adapter framework. handle() takes the activity
 * and config center from weak references and starts the timeout timer. It then adds a 320 by 50
 * container centred in the AdsMogo view and asks the SDK to show a banner in it. SDK callbacks and
 * requestTimeOut() all go through sendResult(), which stops the timer and reports to
 * adsMogoCoreListener. That listener is then cleared, so only the first outcome is reported;
 * finish() destroys the SDK instance.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.cytatro.api.CytaTroApi;
import cn.com.cytatro.interfaces.ADInfoInterface;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;

import java.lang.ref.WeakReference;

public class CytaTroAdapter extends AdsMogoAdapter {
	private Activity activity;//当前的activity
	
	private AdsMogoConfigInterface adsMogoConfigInterface;
	
	private AdsMogoConfigCenter configCenter;
	
	/**
	 * Set in handle(): the screen density and the 320 and 50 sizes converted with it.
	 */
	double density;
	double px320;
	double px50;
	 
	LinearLayout linearLayout;

	public CytaTroAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	public void handle() {
		
		// If the host interface, activity or config center is gone, handle() returns before
		// startTimer(), so no timer runs and nothing is reported.
		adsMogoConfigInterface = (AdsMogoConfigInterface) adsMogoConfigInterfaceReference
				.get();
		
		if (adsMogoConfigInterface == null) {
			return;
		}

		WeakReference<Activity> reference = adsMogoConfigInterface
				.getActivityReference();

		if (reference == null) {
			return;
		}
		
		activity = reference.get();
		
		if (activity == null) {
			return;
		}
		
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		
		if (configCenter == null) {
			return;
		}
		//必须有超时的设置。如果能成功返回就将之设置为成功，不成功返回时则会调用requestTimeOut()。
		startTimer();
		 density = AdsMogoScreenCalc.getDensity(activity);
		
		 px320 = AdsMogoScreenCalc.convertToScreenPixels(320,density);
		
		 px50= AdsMogoScreenCalc.convertToScreenPixels(50,density);
		
		 CytaTroApi.getInstacnce().initWithkey(getRation().key,activity);
		
		 
		 CytaTroApi.getInstacnce().setIsShowLoading(false);
	
		 
		 CytaTroApi.getInstacnce().setIsCanCanCelForBanner(false);
		
		 
		
		 // One container, kept in a field, serves as both the banner's parent and the view passed
		 // to every result call.
		 linearLayout=new LinearLayout(activity);
		
		 linearLayout.setGravity(Gravity.CENTER);
		
		 linearLayout.setLayoutParams(new ViewGroup.LayoutParams((int) px320,(int) px50));
			//添加容器
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int)px320,(int) px50);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			
			adsMogoConfigInterface.addMogoView(linearLayout, layoutParams);
			
			
			CytaTroApi.getInstacnce().bannerShow(activity,linearLayout,new ADInfoInterface() { 
				
			       @Override 
			       public void onSucced() { 
			            Log.e("AdsMOGO SDK","CytaTro ok");
			    		sendResult(true, linearLayout);
			       } 
			       
			       @Override 
			       public void onError(String msg) { 
			    	   sendResult(false, linearLayout);
				       Log.e("AdsMOGO SDK","CytaTro error:"+msg);

			       } 

			       @Override 
			       public void onError(int code) { 
			    	   // Numeric codes are turned into text so both error forms report failure the
			    	   // same way.
			    	   onError(String.valueOf(code));
			       } 

			       @Override 
			       public void onClicked() { 
			    	   Log.e("AdsMOGO SDK","CytaTro click");
			       } 
			 }); 
	}

	public Ration click() {
		return getRation();
	}

	public void finish() {
		// 所有的回收操作都放到这里.注意，回收时要判断是否已经回收，空对空会报错。
		CytaTroApi.getInstacnce().destory();
		
		// Clearing the listener here stops any late callback or timeout from reporting after
		// finish.
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener = null;
		}
		
		Log.e("AdsMOGO SDK","CytaTro finsh");

	}
	
	@Override
    public void requestTimeOut() {
      //超时了，就会将之设为不成功。
		super.requestTimeOut();
		
		// Reports failure only if nothing was reported before, because sendResult() clears the
		// listener after its first report.
		sendResult(false, linearLayout);
		   Log.e("AdsMOGO SDK","CytaTro timeout");

	}
	
	/**
	 * Synchronized so a timeout and an SDK callback cannot both pass the listener check.
	 */
	private synchronized void sendResult(boolean isSucceed, ViewGroup adview) {
		
		// The timer is stopped before the activity checks, so it also stops when nothing is
		// reported.
		shoutdownTimer();
		
		if (activity == null) {
			return;
		}
		
		// When the activity is finishing, nothing is reported and the listener is kept.
		if (activity.isFinishing()) {
			return;
		}
		
		if (adsMogoCoreListener != null) {
			if (!isSucceed) {
				adsMogoCoreListener.requestAdFail(adview);
			}else {
				adsMogoCoreListener.requestAdSuccess(adview,Gravity.BOTTOM);
			}
			// Cleared so that only the first outcome reaches the core listener.
			adsMogoCoreListener = null;
		}
	}

}
