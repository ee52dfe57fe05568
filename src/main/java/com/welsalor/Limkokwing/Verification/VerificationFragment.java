/*
 * Shows one of five student verification forms, picked by the integer "verificationNumber" that a
 * static factory stores in the fragment's arguments: visa date (1), passport date (2), mobile
 * number and code (3), agent confirmation (4) and enrolment-help confirmation (5). onCreateView
 * reveals the matching section and attaches listeners to all its controls. The number and code
 * entries are checked locally first, then each request hides its form behind a loading view and
 * sends a string map to WebServices.doVerification. The callbacks bring the form back, then either
 * broadcast "verification success" with "success?" set to 1 or show the server's message in an
 * alert. While the fragment is resumed, a local receiver on "custom-event-name" steps back out of
 * the visible form and broadcasts the same action with "success?" set to 0.
 */
package com.welsalor.Limkokwing.Verification;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.CustomTagHandler;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.model.VerificationResponse;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * The form widgets are kept as fields because the click listeners and the request callbacks
 * created in onCreateView show and hide them long after that method returns.
 */
public class VerificationFragment extends Fragment {
	
	private EditText numberInput, verificationCodeInput;
	private DatePicker visaDatePicker, passportDatePicker;
	private LinearLayout submitNumber, submitCode;
	private ScrollView visaVerificationView, passportVerificationView;
	private FrameLayout mobileVerificationView, loadingView, agentVerificationView;
	private LinearLayout agentVerificationStep1View, agentVerificationStep2View;
	private RadioButton enrolledByAgent, enrolledBySelf;
	
	/**
	 * Read once from the arguments in onCreateView and passed as "student_id" in every request
	 * this fragment sends.
	 */
	private String verificationStudentID;
	/**
	 * Created in onCreateView, registered in onResume and unregistered in onPause, so it only
	 * reacts while the fragment is in the foreground.
	 */
	private BackButtonReceiver backButtonReceiver;
	
	private boolean isOnline = false;
	/**
	 * Set by the two radio-button listeners. The proceed handler reads it to choose the
	 * "verify_no_reason" value sent with an agent answer.
	 */
	private boolean enrolledSelf = false;
	/**
	 * True only when the fragment was built with verificationNumber 4. It decides whether the
	 * agent buttons send verification_type "4" or "5".
	 */
	private boolean agentVerification = false;
	
	 /**
     * Broadcast receiver class for passing intent data back to the activity
     */
	public class BackButtonReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	    	// Each visible form is hidden and reported upward with "success?" set to 0. The host
	    	// can then treat the back press as leaving verification without a result. The checks
	    	// are independent ifs, so more than one section could be closed by a single event.
	    	if (visaVerificationView.getVisibility() == View.VISIBLE) {
	    		visaVerificationView.setVisibility(View.GONE);
	    		
	    		Intent resetIntent = new Intent("verification success");
	    		resetIntent.putExtra("success?", 0);
	    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
	    	}
	    	if (passportVerificationView.getVisibility() == View.VISIBLE) {
	    		passportVerificationView.setVisibility(View.GONE);
	    		
	    		Intent resetIntent = new Intent("verification success");
	    		resetIntent.putExtra("success?", 0);
	    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
	    	}
	    	if (mobileVerificationView.getVisibility() == View.VISIBLE) {
	    		mobileVerificationView.setVisibility(View.GONE);
	    		
	    		Intent resetIntent = new Intent("verification success");
	    		resetIntent.putExtra("success?", 0);
	    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
	    	}
	    	if (agentVerificationView.getVisibility() == View.VISIBLE) {
	    		// The agent form has two steps. Back from step 2 returns to step 1 without
	    		// broadcasting, and only back from step 1 closes the form and sends the reset.
	    		if (agentVerificationStep2View.getVisibility() == View.VISIBLE) {
	    			agentVerificationStep1View.setVisibility(View.VISIBLE);
	    			agentVerificationStep2View.setVisibility(View.GONE);
	    		}
	    		else {
	    			agentVerificationView.setVisibility(View.GONE);
	    			
	    			Intent resetIntent = new Intent("verification success");
		    		resetIntent.putExtra("success?", 0);
		    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
	    		}
	    	}
	    }
	  }
	
	/**
	 * Fragment with form for visa or passport verification
	 * 
	 * @param verificationType	Verification type
	 * 							1 = visa
	 * 							2 = passport
	 * @param description		Description of form
	 * @param studentID			Student ID of student
	 * @param verificationType2	Verification indicators
	 */
	public static VerificationFragment newVisaPassportInstance(int verificationType, String description, 
							String studentID, int[] verificationType2) {
		
		// Builds a visa (1) or passport (2) form. The integer is stored as "verificationNumber",
		// which onCreateView uses to choose the visible section. The description is HTML, shown
		// later in a WebView.
		VerificationFragment verificationFragment = new VerificationFragment();
		
		Bundle args = new Bundle();
		args.putInt("verificationNumber", verificationType);
		args.putString("description", description);
		args.putString("studentID", studentID);
		args.putIntArray("verificationIndicators", verificationType2);
		
		verificationFragment.setArguments(args);
		return verificationFragment;
	}
	
	/**
	 * Fragment with form for mobile verification
	 */
	public static VerificationFragment newMobileInstance(String verificationStep, String studentID,
				int[] verificationType2) {
		
		VerificationFragment verificationFragment = new VerificationFragment();
		
		Bundle args = new Bundle();
		// The mobile form is always type 3. verificationStep must be "1" (enter number) or "2"
		// (enter code), because onCreateView compares it with those strings to choose the visible
		// step.
		args.putInt("verificationNumber", 3);
		args.putString("verificationStep", verificationStep);
		args.putString("studentID", studentID);
		args.putIntArray("verificationIndicators", verificationType2);
		
		verificationFragment.setArguments(args);
		return verificationFragment;
		
	}
	
	/**
	 * Agent verification
	 * 
	 * @param	agentVerification	Verification number, 4 = agent verification, 5 = enrolment help verification
	 * 
	 */
	public static VerificationFragment newAgentInstance(int agentVerification,  String agent_name, String studentID, 
						int[] verificationType2) {
				
		// Passing 4 shows the agent confirmation wording. Passing 5 shows the enrolment-help
		// wording. The name goes into the prompt text in either case.
		VerificationFragment verificationFragment = new VerificationFragment();
				
		Bundle args = new Bundle();
		args.putInt("verificationNumber", agentVerification);
		args.putString("name", agent_name);
		args.putString("studentID", studentID);
		args.putIntArray("verificationIndicators", verificationType2);
				
		verificationFragment.setArguments(args);
		return verificationFragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Hands the label "Verification" and the host activity to the app's analytics helper each
		// time the fragment starts, including on return from the background.
		ApplicationsClass.updateAnalytics("Verification", getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The layout holds every form section plus the loading view. The branches below choose
		// which section becomes visible.
		View view = inflater.inflate(R.layout.verification_fragment, container, false);
		// A fresh receiver is made with each view. It reads the view fields assigned below, so it
		// must not receive events before those lookups finish, which onResume guarantees.
		backButtonReceiver = new BackButtonReceiver();
		
		visaVerificationView = view.findViewById(R.id.visaVerificationView);
		WebView visaDetails = view.findViewById(R.id.visaDetails);
		visaDatePicker = view.findViewById(R.id.visaDatePicker);
		LinearLayout submitVisaButton = view.findViewById(R.id.submitVisaButton);
		
		passportVerificationView = view.findViewById(R.id.passportVerificationView);
		WebView passportDetails = view.findViewById(R.id.passportDetails);
		passportDatePicker = view.findViewById(R.id.passportDatePicker);
		LinearLayout submitPassportButton = view.findViewById(R.id.submitPassportButton);
		
		mobileVerificationView = view.findViewById(R.id.mobileVerificationView);
		LinearLayout step1View = view.findViewById(R.id.step1View);
		LinearLayout step2View = view.findViewById(R.id.step2View);
		numberInput = view.findViewById(R.id.numberInput);
		verificationCodeInput = view.findViewById(R.id.verificationCodeInput);
		submitNumber = view.findViewById(R.id.submitNumber);
		submitCode = view.findViewById(R.id.submitCode);
		
		agentVerificationView = view.findViewById(R.id.agentVerificationView);
		agentVerificationStep1View = view.findViewById(R.id.agentVerificationStep1View);
		agentVerificationStep2View = view.findViewById(R.id.agentVerificationStep2View);
		TextView agentNameText1 = view.findViewById(R.id.agentNameText1);
		TextView agentNameText2 = view.findViewById(R.id.agentNameText2);
		TextView agentYesButton = view.findViewById(R.id.agentYesButton);
		TextView agentNoButton = view.findViewById(R.id.agentNoButton);
		LinearLayout agentVerificationProceedButton = view.findViewById(R.id.agentVerificationProceedButton);
		enrolledByAgent = view.findViewById(R.id.radio_enrolledAgent);
		enrolledBySelf = view.findViewById(R.id.radio_enrolledSelf);
		
		loadingView = view.findViewById(R.id.loadingView);
		
		// The fragment must be created through one of the static factories. Without arguments,
		// getArguments() returns null and this line throws.
		verificationStudentID = getArguments().getString("studentID");
		
		// Values 1 to 5 each reveal one section. Any other value changes no visibility here, so
		// the layout's own defaults stay as they are.
		if (getArguments().getInt("verificationNumber") == 1) {
			visaVerificationView.setVisibility(View.VISIBLE);
			
			// set data for block
			String content = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"verification_style.css\"   />" +
					getArguments().getString("description");
			
			// An alpha of 1 out of 255 makes the WebView background almost fully transparent, so
			// the screen behind shows through the description.
			visaDetails.setBackgroundColor(Color.argb(1, 0, 0, 0));
			visaDetails.setWebViewClient(new WebViewClient() {
			    // Returning false lets the WebView itself load any link tapped inside the
			    // description, instead of handing it to another app.
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        return false;
			    }
			});
			visaDetails.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
		}
		
		
		else if (getArguments().getInt("verificationNumber") == 2) {
			passportVerificationView.setVisibility(View.VISIBLE);
			
			// set data for block
			String content = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"verification_style.css\"   />" +
					getArguments().getString("description");
			
			passportDetails.setBackgroundColor(Color.argb(1, 0, 0, 0));
			passportDetails.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        return false;
			    }
			});
			passportDetails.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
		}
		
		else if (getArguments().getInt("verificationNumber") == 3) {
			mobileVerificationView.setVisibility(View.VISIBLE);
			
			// Both steps live in one layout. This choice is made once per view, so moving from
			// step 1 to step 2 means creating a new instance with verificationStep "2".
			if (getArguments().getString("verificationStep").equals("1")) {
				step1View.setVisibility(View.VISIBLE);
				step2View.setVisibility(View.GONE);
			}
			else if (getArguments().getString("verificationStep").equals("2")) {
				step1View.setVisibility(View.GONE);
				step2View.setVisibility(View.VISIBLE);
			}
		}
		
		else if (getArguments().getInt("verificationNumber") == 4) {
			agentVerificationView.setVisibility(View.VISIBLE);
			agentVerificationStep1View.setVisibility(View.VISIBLE);
			agentVerificationStep2View.setVisibility(View.GONE);
			
			// The name is wrapped in bold HTML. The same prompt goes into both agent steps, so
			// step 2 repeats it above the reason choices.
			agentNameText1.setText(Html.fromHtml("Kindly verify that this is your agent:<br><br> <b>" +
					getArguments().getString("name") + "</b>", null, new CustomTagHandler()));
			agentNameText2.setText(Html.fromHtml("Kindly verify that this is your agent:<br><br> <b>" +
					getArguments().getString("name") + "</b>", null, new CustomTagHandler()));
						
			// Records the mode for the Yes and Proceed handlers, since the arguments are not read
			// again after this method.
			agentVerification = true;
		}
		else if (getArguments().getInt("verificationNumber") == 5) {
			agentVerificationView.setVisibility(View.VISIBLE);
			agentVerificationStep1View.setVisibility(View.VISIBLE);
			agentVerificationStep2View.setVisibility(View.GONE);
			
			// Plain text with no HTML parsing. Only the sentence differs from type 4, while the
			// layout and buttons are the same.
			agentNameText1.setText("Did " + getArguments().getString("name") + " help you enroll?");
			agentNameText2.setText("Did " + getArguments().getString("name") + " help you enroll?");
			
			agentVerification = false;
		}
		
		// Every listener is attached whatever type was chosen. Buttons in hidden sections stay
		// idle because the user cannot reach them.
		submitVisaButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String dayOfMonth = convertTo2Digits(visaDatePicker.getDayOfMonth());
				// DatePicker months run from 0 to 11, so one is added first. March is getMonth()
				// 2, which becomes 3 and is sent as "03".
				String month = convertTo2Digits(visaDatePicker.getMonth()+1); // counts from 0 to 11
				String year = visaDatePicker.getYear() + "";
				
				doVisaVerification(verificationStudentID, dayOfMonth, month, year);
			}
		});
		
		submitPassportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String dayOfMonth = convertTo2Digits(passportDatePicker.getDayOfMonth());
				String month = convertTo2Digits(passportDatePicker.getMonth()+1); // counts from 0 to 11
				String year = passportDatePicker.getYear() + "";
				
				doPassportVerification(verificationStudentID, dayOfMonth, month, year);
			}
		});
		
		submitNumber.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				String number = numberInput.getText().toString();
				
				// A number is accepted only if it is longer than five characters and starts with
				// "60". "60123" fails on length, "6112345678" fails on prefix, and "6012345678" is
				// sent. The length check runs first, so substring(0, 2) never sees a string
				// shorter than six characters.
				if (number.length() <= 5) {
					Toast.makeText(getActivity(), "Invalid number, please enter a number with format 601-XXXXXXXX", Toast.LENGTH_LONG).show();
				}
				else if (!number.substring(0, 2).equals("60")) {
					Toast.makeText(getActivity(), "Invalid number, please enter a number with format 601-XXXXXXXX", Toast.LENGTH_LONG).show();
				}
				else {
					doNumberVerification(verificationStudentID, number);
					
					// The keyboard is dismissed only after a valid submission, so on an error
					// toast it stays open for correction.
					InputMethodManager keyboard = (InputMethodManager)
						getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				 
						keyboard.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
				}
			}
		});
		
		submitCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String verificationCode = verificationCodeInput.getText().toString();
				
				// Any code of two or more characters is sent. "7" is rejected, while "12" goes to
				// the server, which decides if it matches.
				if (verificationCode.length() <= 1) {
					Toast.makeText(getActivity(), "Invalid code", Toast.LENGTH_SHORT).show();
				}
				else {
					doNumberVerificationValidation(verificationStudentID, verificationCode);
					
					InputMethodManager keyboard = (InputMethodManager)
							getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					 
							keyboard.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
				}
			}
		});
		
		// Pressing the keyboard's Go key runs the same validation as tapping submit. Other actions
		// return false, so the editor's default handling still applies.
		numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean handled = false;
				
				if (actionId == EditorInfo.IME_ACTION_GO) {
					submitNumber.performClick();
					handled = true;
				}
				return handled;
			}
		});
		
		verificationCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean handled = false;
				
				if (actionId == EditorInfo.IME_ACTION_GO) {
					submitCode.performClick();
					handled = true;
				}
				return handled;
			}
		});
		
		agentYesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				// Yes confirms directly, with verify_value "1" and verify_no_reason "1". Only the
				// type, "4" or "5", depends on the mode.
				if (agentVerification) {
					doAgentVerification("4", "1", verificationStudentID, "1");
				}
				else {
					doAgentVerification("5", "1", verificationStudentID, "1");
				}
				
			}
		});
		
		// No opens step 2 without any request. The answer is sent later by the proceed button
		// along with the chosen reason.
		agentNoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				agentVerificationStep1View.setVisibility(View.GONE);
				agentVerificationStep2View.setVisibility(View.VISIBLE);
			}
		});
		
		enrolledByAgent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The flag changes only when the click leaves this button checked. The radio group
				// unchecks the other one, so enrolledSelf follows the latest choice.
				boolean checked = ((RadioButton) v).isChecked();
				
				if (checked) {
					enrolledSelf = false;
				}
				
			}
		});
		
		enrolledBySelf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				boolean checked = ((RadioButton) v).isChecked();
				
				if (checked) {
					enrolledSelf = true;
				}
				
			}
		});
		
		agentVerificationProceedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Both radio buttons start unchecked, so Proceed does nothing but show a toast
				// until one is chosen. A stale enrolledSelf from an earlier click is never sent
				// without a current selection.
				if (enrolledByAgent.isChecked() || enrolledBySelf.isChecked()) {
					// Mapping sent as verify_value "0": type 4 sends reason "1" if self-enrolled
					// and "2" if enrolled by the agent. Type 5 sends reason "2" for both choices.
					if (agentVerification) {
						if (enrolledSelf) {
							doAgentVerification("4", "0", verificationStudentID, "1");
						}
						else {
							doAgentVerification("4", "0", verificationStudentID, "2");
						}
					}
					else if (!agentVerification) {
						if (enrolledSelf) {
							doAgentVerification("5", "0", verificationStudentID, "2");
						}
						else {
							doAgentVerification("5", "0", verificationStudentID, "2");
						}
					}
				}
				else {
					Toast.makeText(getActivity(), "Please select one option", Toast.LENGTH_LONG).show();
				}				
			}
		});
		
		return view;
	}
	
	/**
	 * Step 2 of mobile verification sends verification_type "3" and verification_step "2" with the
	 * code typed by the user. A "1" in the result's success field ends the flow with a success
	 * broadcast.
	 */
	private void doNumberVerificationValidation(String studentID, String verificationCode) {

		// The form is hidden before the request starts, and both callbacks show it again. Removing
		// the restore lines would leave only the spinner on screen.
		loadingView.setVisibility(View.VISIBLE);
		mobileVerificationView.setVisibility(View.GONE);

		Map<String, String> map = new HashMap<>();

		map.put("verification_type", "3");
		map.put("verification_step", "2");
		map.put("student_id", studentID);
		map.put("verification_code", verificationCode);

		WebServices.getInstance().doVerification(new BaseCallback<VerificationResponse>() {
			// These hold the parsed result for this one request only. Each call creates a new
			// callback object, so concurrent requests do not share them.
			String verficationSuccess;
			String message;

			@Override
			public void onResponse(VerificationResponse response) {
				// Nothing to show once the user has left the screen.
				if (getActivity() == null) return;
				if (response != null) {

					loadingView.setVisibility(View.GONE);
					mobileVerificationView.setVisibility(View.VISIBLE);

					if (response.getResult() != null) {
						verficationSuccess = response.getResult().getSuccess();
						message = response.getResult().getMessage();

						// Success is a string compare against "1", so any other value, such as
						// "0", is shown to the user as an error alert with the server's message.
						if (verficationSuccess.equals("1")) {
							// The host activity listens for this local broadcast. A value of 1
							// reports success, unlike the 0 the back-button receiver sends.
							Intent resetIntent = new Intent("verification success");
							resetIntent.putExtra("success?", 1);
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
						} else {
							
							showAlert(message);
						}
					} else {
						Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String errorResponse) {
				// The error is logged before the context check, so it is recorded even when the
				// fragment is already detached.
				Timber.e("Verification: " + errorResponse);
				// The form comes back with a message, so the user can try again.
				if (getContext() == null) return;
				loadingView.setVisibility(View.GONE);
				mobileVerificationView.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
			}
		}, map);
	}
	
	/**
	 * Step 1 of mobile verification sends the number as "mobile_no" with verification_step "1". A
	 * success result is broadcast the same way as the final code check.
	 */
	private void doNumberVerification(String studentID, String mobile_no) {
		
		loadingView.setVisibility(View.VISIBLE);
		mobileVerificationView.setVisibility(View.GONE);
		
		Map<String, String> map = new HashMap<>();
		
		map.put("verification_type", "3");
		map.put("verification_step", "1");
		map.put("student_id", studentID);
		map.put("mobile_no", mobile_no);
		
		WebServices.getInstance().doVerification(new BaseCallback<VerificationResponse>() {
			String verficationSuccess;
			String message;

			@Override
			public void onResponse(VerificationResponse response) {
				// Nothing to show once the user has left the screen.
				if (getActivity() == null) return;
				if (response != null) {

					loadingView.setVisibility(View.GONE);
					mobileVerificationView.setVisibility(View.VISIBLE);
					
					// A response whose result is null brings the form back without any message,
					// unlike the other request methods here, which show a toast in that case.
					if (response.getResult() != null) {
						verficationSuccess = response.getResult().getSuccess();
						message = response.getResult().getMessage();

						if (verficationSuccess.equals("1")) {
							Intent resetIntent = new Intent("verification success");
				    		resetIntent.putExtra("success?", 1);
				    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
						} else {
							showAlert(message);
						}
					}
				} else {
					Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String errorResponse) {
				Timber.e("Verification: " + errorResponse);
				// The form comes back with a message, so the user can try again.
				if (getContext() == null) return;
				loadingView.setVisibility(View.GONE);
				mobileVerificationView.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
			}
		}, map);
	}
	
	
	/**
	 * The date parts arrive already zero-padded from convertTo2Digits and go out as visa_day,
	 * visa_month and visa_year under verification_type "1".
	 */
	private void doVisaVerification(String studentID, String day, String month, String year) {
		
		loadingView.setVisibility(View.VISIBLE);
		visaVerificationView.setVisibility(View.GONE);
		
		Map<String, String> map = new HashMap<>();

		map.put("verification_type", "1");
		map.put("student_id", studentID);
		map.put("visa_day", day);
		map.put("visa_month", month);
		map.put("visa_year", year);

		WebServices.getInstance().doVerification(new BaseCallback<VerificationResponse>() {
			String verficationSuccess;
			String message;

			@Override
			public void onResponse(VerificationResponse response) {
				// Nothing to show once the user has left the screen.
				if (getActivity() == null) return;
				if (response != null) {

					loadingView.setVisibility(View.GONE);
					visaVerificationView.setVisibility(View.VISIBLE);
					
					if (response.getResult() != null) {
						verficationSuccess = response.getResult().getSuccess();
						message = response.getResult().getMessage();

						if (verficationSuccess.equals("1")) {
							Intent resetIntent = new Intent("verification success");
				    		resetIntent.putExtra("success?", 1);
				    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
						} else {
							showAlert(message);
						}
					} else {
						Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String errorResponse) {
				Timber.e("Verification: " + errorResponse);
				// The form comes back with a message, so the user can try again.
				if (getContext() == null) return;
				loadingView.setVisibility(View.GONE);
				visaVerificationView.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
			}
		}, map);
	}
	
	/**
	 * Same flow as the visa request, but with verification_type "2" and passport_ date keys,
	 * restoring the passport section afterwards.
	 */
	private void doPassportVerification(String studentID, String day, String month, String year) {
		
		loadingView.setVisibility(View.VISIBLE);
		passportVerificationView.setVisibility(View.GONE);
		
		Map<String, String> map = new HashMap<>();

		map.put("verification_type", "2");
		map.put("student_id", studentID);
		map.put("passport_day", day);
		map.put("passport_month", month);
		map.put("passport_year", year);

		WebServices.getInstance().doVerification(new BaseCallback<VerificationResponse>() {
			String verficationSuccess;
			String message;

			@Override
			public void onResponse(VerificationResponse response) {
				// Nothing to show once the user has left the screen.
				if (getActivity() == null) return;
				if (response != null) {

					loadingView.setVisibility(View.GONE);
					passportVerificationView.setVisibility(View.VISIBLE);
					
					if (response.getResult() != null) {
						verficationSuccess = response.getResult().getSuccess();
						message = response.getResult().getMessage();

						if (verficationSuccess.equals("1")) {
							Intent resetIntent = new Intent("verification success");
				    		resetIntent.putExtra("success?", 1);
				    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
						} else {
							showAlert(message);
						}
					} else {
						Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String errorResponse) {
				Timber.e("Verification: " + errorResponse);
				// The form comes back with a message, so the user can try again.
				if (getContext() == null) return;
				loadingView.setVisibility(View.GONE);
				passportVerificationView.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
			}
		}, map);
	}
	
	/**
	 * The parameters map straight to request keys: the first is verification_type ("4" or "5"),
	 * then the student, then verify_value ("1" Yes, "0" No) and verify_no_reason ("1" or "2").
	 */
	private void doAgentVerification(String agentVerification, String verification1, 
			String studentID, String verification2) {
		
		loadingView.setVisibility(View.VISIBLE);
		// The whole agent section is hidden while waiting. When it is restored, the step 1 or step
		// 2 view that was showing is visible again, since their own visibility is not touched
		// here.
		agentVerificationView.setVisibility(View.GONE);
		
		Map<String, String> map = new HashMap<>();

		map.put("verification_type", agentVerification);
		map.put("student_id", studentID);
		map.put("verify_value", verification1);
		map.put("verify_no_reason", verification2);

		WebServices.getInstance().doVerification(new BaseCallback<VerificationResponse>() {
			String verficationSuccess;
			String message;

			@Override
			public void onResponse(VerificationResponse response) {
				// Nothing to show once the user has left the screen.
				if (getActivity() == null) return;
				if (response != null) {

					loadingView.setVisibility(View.GONE);
					// The agent section comes back before the result is checked, so an error alert
					// appears over the form the user just answered.
					agentVerificationView.setVisibility(View.VISIBLE);
					
					if (response.getResult() != null) {
						verficationSuccess = response.getResult().getSuccess();
						message = response.getResult().getMessage();

						if (verficationSuccess.equals("1")) {
							Intent resetIntent = new Intent("verification success");
				    		resetIntent.putExtra("success?", 1);
				    		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(resetIntent);
						} else {
							showAlert(message);
						}
					} else {
						Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String errorResponse) {
				Timber.e("Verification: " + errorResponse);
				// The form comes back with a message, so the user can try again.
				if (getContext() == null) return;
				loadingView.setVisibility(View.GONE);
				agentVerificationView.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), "Failed to verify.", Toast.LENGTH_SHORT).show();
			}
		}, map);
	}
	
	/**
	 * The dialog cannot be cancelled, so only OK closes it. OK does nothing else, and the form
	 * underneath stays as the callback left it.
	 */
	private void showAlert(String message) {

		// Any exception thrown while building or showing the dialog is printed and swallowed, so a
		// failed alert does not break the response callback that called it.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message)
			        .setCancelable(false)
			        .setTitle("Error")
			        .setIcon(null)
			        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            }
			        });
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void Nointternet_Dialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("Network Error")
				.setIcon(R.drawable.caution)
				.setMessage("Unable to connect to the server. Please check your Internet connection.")
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}
	
	/**
	 * The "00" pattern pads to at least two digits: 7 gives "07" and 12 stays "12". Values of
	 * three or more digits keep all their digits.
	 */
	private String convertTo2Digits(int number) {
		DecimalFormat formatter = new DecimalFormat("00");
		return formatter.format(number);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the two calls paired across each
		// resume and pause, so the receiver never touches views while the fragment is paused.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(backButtonReceiver,
				  new IntentFilter("custom-event-name"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(backButtonReceiver);
	}
}
