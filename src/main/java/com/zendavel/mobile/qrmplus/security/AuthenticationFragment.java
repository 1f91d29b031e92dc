/*
 * Four-digit passcode keypad that runs in one of two modes read from the fragment arguments. In
 * create mode the digits are entered twice. Matching entries are encrypted with SecurityUtil,
 * stored in app preferences under "passcode", and the host finishes with RESULT_OK, while a
 * mismatch clears both entries. In lock mode the digits are compared with the decrypted stored
 * passcode, and a match either opens NasLogin or just finishes, depending on the finish mode. The
 * fields passcodeStr and confirmPasscodeStr hold the digits typed so far, and the four passcode
 * buttons light up to show how many.
 */
package com.zendavel.mobile.qrmplus.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.fragment.BasePageFragment;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;

public class AuthenticationFragment extends BasePageFragment implements View.OnClickListener,AppConstants {


    private View baseView;
    private Button passcode0,passcode1,passcode2,passcode3;
    private Button number0,number1,number2,number3,number4,number5,number6,number7,number8,number9;
    private TextView cancelBtn;
    private ImageView backspaceBtn;
    private ImageView Qrobot;
    private TextView title,description;
    
    private int mode = 0;
    private int finishMode = 0;
    /**
     * passcodeStr fills first; confirmPasscodeStr only receives digits after passcodeStr holds
     * four in create mode.
     */
    private String passcodeStr = "";
    private String confirmPasscodeStr = "";
    /**
     * Set only after a confirmed passcode is saved; onDestroy reads it to decide whether to report
     * cancellation.
     */
    private boolean setDone = false;
    /**
     * Counts failed lock-mode entries and goes back to zero each time it reaches ERROR_LIMIT.
     */
    private int errorCount = 0;
    private static final int ERROR_LIMIT = 10;
    private static  final String KEY="qsirch_";
    /**
     * Created with the looper of the constructing thread; used only to delay finishing after
     * cancel.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is requested again it is returned at once,
        // without re-reading arguments or repeating initUI.
        if(baseView==null) {
            baseView = inflater.inflate(R.layout.fragment_authentication,null,false);
        }else{
            return baseView;
        }

        // getInt without a default returns 0 for a missing key, which equals CREATE_MODE and
        // TO_LOGIN.
        mode = getArguments().getInt(AuthenticationActivity.MODE);
        finishMode = getArguments().getInt(AuthenticationActivity.FINISH_MODE);
        initUI();
        return baseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exit that did not save a confirmed passcode reports RESULT_CANCELED, including back,
        // cancel and a lock-mode success.
        if(!setDone) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    private void initUI(){
        passcode0 = (Button) baseView.findViewById(R.id.passcode_0);
        passcode1 = (Button) baseView.findViewById(R.id.passcode_1);
        passcode2 = (Button) baseView.findViewById(R.id.passcode_2);
        passcode3 = (Button) baseView.findViewById(R.id.passcode_3);

        number0 = (Button) baseView.findViewById(R.id.number_0);
        number1 = (Button) baseView.findViewById(R.id.number_1);
        number2 = (Button) baseView.findViewById(R.id.number_2);
        number3 = (Button) baseView.findViewById(R.id.number_3);
        number4 = (Button) baseView.findViewById(R.id.number_4);
        number5 = (Button) baseView.findViewById(R.id.number_5);
        number6 = (Button) baseView.findViewById(R.id.number_6);
        number7 = (Button) baseView.findViewById(R.id.number_7);
        number8 = (Button) baseView.findViewById(R.id.number_8);
        number9 = (Button) baseView.findViewById(R.id.number_9);

        cancelBtn = (TextView) baseView.findViewById(R.id.text_cancel);

        backspaceBtn = (ImageView) baseView.findViewById(R.id.btn_backspace);
        
        //hint
        title = (TextView) baseView.findViewById(R.id.passcode_title);
        description = (TextView) baseView.findViewById(R.id.passcode_description);
        Qrobot = (ImageView) baseView.findViewById(R.id.Qrobot);

        //callback
        number0.setOnClickListener(this);
        number1.setOnClickListener(this);
        number2.setOnClickListener(this);
        number3.setOnClickListener(this);
        number4.setOnClickListener(this);
        number5.setOnClickListener(this);
        number6.setOnClickListener(this);
        number7.setOnClickListener(this);
        number8.setOnClickListener(this);
        number9.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        backspaceBtn.setOnClickListener(this);


        showDefaultMsg();

        // In lock mode cancel is hidden and disabled, so leaving goes through the activity's back
        // handling, which calls finishAffinity.
        if(mode == AuthenticationActivity.LOCK_MODE) {
            cancelBtn.setVisibility(View.INVISIBLE);
            cancelBtn.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.number_1:
                appendPasscode("1");
                break;
            case R.id.number_2:
                appendPasscode("2");
                break;
            case R.id.number_3:
                appendPasscode("3");
                break;
            case R.id.number_4:
                appendPasscode("4");
                break;
            case R.id.number_5:
                appendPasscode("5");
                break;
            case R.id.number_6:
                appendPasscode("6");
                break;
            case R.id.number_7:
                appendPasscode("7");
                break;
            case R.id.number_8:
                appendPasscode("8");
                break;
            case R.id.number_9:
                appendPasscode("9");
                break;
            case R.id.number_0:
                appendPasscode("0");
                break;
            case R.id.btn_backspace:
                // Backspace edits the first entry while it has one to three digits, otherwise the
                // confirmation entry while it has one to three, so a complete four-digit entry is
                // never shortened; for example, "12" becomes "1" and one indicator stays lit.
                if(passcodeStr.length()>0 &&passcodeStr.length()<4){
                    passcodeStr = passcodeStr.substring(0, passcodeStr.length()-1);
                    updatePasscodeUI(passcodeStr.length());
                }else if(confirmPasscodeStr.length()>0 &&confirmPasscodeStr.length()<4){
                    confirmPasscodeStr = confirmPasscodeStr.substring(0, confirmPasscodeStr.length()-1);
                    updatePasscodeUI(confirmPasscodeStr.length());
                }
                break;
            case R.id.text_cancel:
                if(mode == AuthenticationActivity.CREATE_MODE ) {
                    // Finishing waits 200 ms, and getActivity() is checked again because the
                    // fragment may be detached by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finish();
                        }
                    }, 200);
                }else {
                    if(mode == AuthenticationActivity.LOCK_MODE) {
                        // finishAffinity closes this activity and those below it in the same task
                        // that share its affinity.
                        getActivity().finishAffinity();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void appendPasscode(String number){
        if( mode == AuthenticationActivity.CREATE_MODE) {
            // Digits go to the first entry until it holds four, then to the confirmation entry.
            // Reaching four clears the indicators and prompts for confirmation.
            if (passcodeStr.length() != 4) {
                passcodeStr = passcodeStr + number;
                showDefaultMsg();
                updatePasscodeUI(passcodeStr.length());
                if(passcodeStr.length() == 4){
                    setPasscodeBackgroundDefault(passcode0,passcode1,passcode2,passcode3);
                    description.setText(getString(R.string.confirm_your_passcode));
                }
            } else {
                confirmPasscodeStr = confirmPasscodeStr+number;
                updatePasscodeUI(confirmPasscodeStr.length());
                if(confirmPasscodeStr.length() == 4){
                    // For example, "1234" then "1234" saves and finishes, while "1234" then "1243"
                    // clears both entries and shows the mismatch message, so entry restarts from
                    // the first passcode.
                    if(passcodeStr.equals(confirmPasscodeStr)){
                        // setDone is set before finish so that onDestroy does not replace
                        // RESULT_OK with RESULT_CANCELED.
                        setDone=true;
                        saveEncodePasscode();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                    else {
                        setPasscodeBackgroundDefault(passcode0,passcode1,passcode2,passcode3);
                        passcodeStr = "";
                        confirmPasscodeStr = "";
                        showErrorMsg();
                    }
                }
            }
        }else if( mode == AuthenticationActivity.LOCK_MODE){
                // Lock mode uses only passcodeStr and compares it once four digits are in.
                if (passcodeStr.length() != 4) {
                    passcodeStr = passcodeStr + number;
                    showDefaultMsg();
                    updatePasscodeUI(passcodeStr.length());
                    if(passcodeStr.length() == 4){
                        if(getDecodePasscode().equals(passcodeStr)) {
                            if(finishMode==AuthenticationActivity.TO_LOGIN){
                                // A new Intent is used here, so NasLogin starts without this
                                // activity's extras or action.
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), NasLogin.class);
                                startActivity(intent);
                                getActivity().finish();
                            }else if(finishMode==AuthenticationActivity.TO_CLOSE){
                                getActivity().finish();
                            }
                        }else{
                            // A wrong entry clears the digits, and showErrorMsg counts it toward
                            // ERROR_LIMIT.
                            setPasscodeBackgroundDefault(passcode0,passcode1,passcode2,passcode3);
                            passcodeStr = "";
                            confirmPasscodeStr = "";
                            showErrorMsg();
                        }
                    }
                }
        }

    }

    private void saveEncodePasscode(){
        // Stored encrypted with SecurityUtil and KEY under "passcode"; getDecodePasscode reverses
        // it with the same key and preference name, so the two must stay in step.
        AppPreferences.getAppPreferences(getActivity()).putString("passcode",SecurityUtil.encrypt(KEY,passcodeStr));
    }
    private String getDecodePasscode(){
        String encodePasscode = AppPreferences.getAppPreferences(getActivity()).getString("passcode","");
        return SecurityUtil.decrypt(KEY,encodePasscode);
    }

    /**
     * All four indicators are reset first, then the first length of them are lit; for example, 3
     * lights passcode0 to passcode2, while 0 or anything above 4 leaves all unlit.
     */
    private void updatePasscodeUI(int length){
        setPasscodeBackgroundDefault(passcode0,passcode1,passcode2,passcode3);
        switch (length){
            case 1:
                setPasscodeBackgroundClicked(passcode0);
                break;
            case 2:
                setPasscodeBackgroundClicked(passcode0,passcode1);
                break;
            case 3:
                setPasscodeBackgroundClicked(passcode0,passcode1,passcode2);
                break;
            case 4:
                setPasscodeBackgroundClicked(passcode0,passcode1,passcode2,passcode3);
                break;
            default:
                break;
        }
    }

    private void setPasscodeBackgroundClicked(Button... buttons){
        for (Button button:buttons){
            button.setBackgroundResource(R.drawable.passcode_round_button_clicked);
        }
    }
    private void setPasscodeBackgroundDefault(Button... buttons){
        for (Button button:buttons){
            button.setBackgroundResource(R.drawable.passcode_round_button);
        }
    }
    
    /**
     * Called on each digit typed into the first entry, so an error image and title are cleared as
     * soon as typing resumes.
     */
    private void showDefaultMsg(){
        Qrobot.setImageResource(R.drawable.img_passcode_normal);
        if( mode == AuthenticationActivity.CREATE_MODE) {
            title.setText(getString(R.string.create_passcode));
            title.setTextColor(getResources().getColor(R.color.black));
            description.setText(getString(R.string.enter_passcode));
        }else {
            title.setText(getString(R.string.enter_passcode));
            title.setTextColor(getResources().getColor(R.color.black));
            // The lock-mode prompt is a format string filled with the app name.
            description.setText(String.format(getString(R.string.enter_your_passcode_below),getString(R.string.app_name)));
        }
    }

    private void showErrorMsg(){
        Qrobot.setImageResource(R.drawable.img_passcode_error);
        title.setText(getString(R.string.invalid_passcode));
        title.setTextColor(getResources().getColor(R.color.incorrect_passcode_color));
        // Create-mode mismatches only change the message and never count toward the limit.
        if( mode == AuthenticationActivity.CREATE_MODE) {
            description.setText(getString(R.string.passcode_do_not_match));
        }else if( mode == AuthenticationActivity.LOCK_MODE) {
            description.setText(getString(R.string.str_try_again));
            // For example, the tenth wrong lock-mode entry makes errorCount 10. It is reset to 0,
            // the default message is restored, and the activity's checkFingerprint runs, which on
            // API 23 and above in lock mode creates the fingerprint keys and shows the fingerprint
            // dialog.
            errorCount++;
            if(errorCount == ERROR_LIMIT){
                errorCount=0;
                showDefaultMsg();
                ((AuthenticationActivity)getActivity()).checkFingerprint();
            }
        }
    }

}
