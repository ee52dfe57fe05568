/*
 * Shows one verification that has already been passed, as a page in the verification pager.
 * newInstance stores the title and the progress indicators in the fragment arguments. While
 * resumed, the fragment listens for the "custom-event-name" local broadcast and answers with a
 * "verification success" broadcast whose flag is 0. VerificationActivity's receiver ignores that
 * answer, because it reloads only on 1.
 */
package com.welsalor.Limkokwing.Verification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsalor.Limkokwing.R;

public class VerificationCompletedFragment extends Fragment
{
	private BackButtonReceiver backButtonReceiver;
	
	// new instance
	public static VerificationCompletedFragment newInstance(String verificationData, int[] verificationIndicators)
	{
		VerificationCompletedFragment f = new VerificationCompletedFragment();

        // Supply the verification name and indicators as arguments.
        Bundle args = new Bundle();
        args.putString("verificationName", verificationData);
        args.putIntArray("verificationIndicators", verificationIndicators);
        f.setArguments(args);

		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.completed_verification_fragment, container, false);
		// A new receiver is made with each view; it is registered in onResume and unregistered in
		// onPause.
		backButtonReceiver = new BackButtonReceiver();
		return frameLayout;
	}
	
 	@Override
	public void onResume()
	{
	    super.onResume();
	    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(backButtonReceiver, new IntentFilter("custom-event-name"));
	}
	
	public class BackButtonReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Intent successIntent = new Intent("verification success");
			successIntent.putExtra("success?", 0);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(successIntent);
		}
	}

	@Override
	public void onPause()
	{
	  super.onPause();
	  LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(backButtonReceiver);
	}
}
