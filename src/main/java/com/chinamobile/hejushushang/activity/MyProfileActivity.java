/*
 * Shows the signed-in user's profile for editing and saves it back. onCreate builds the views and
 * starts GetMyProfileTask, whose reply reaches the shared handler and is copied into the fields by
 * setViewValue. Tapping save checks the picked birthday and starts ModifyProfileTask with the
 * edited fields. Both tasks report to the same handler by message code, which also closes the
 * progress dialog. Phone and email are changed in ModifyPhoneEmailActivity and come back through
 * onActivityResult. The task fields are kept so stopAllTask can cancel whatever is still running
 * on destroy or on error.
 */
package com.chinamobile.hejushushang.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetMyProfileTask;
import com.chinamobile.hejushushang.task.ModifyProfileTask;
import com.chinamobile.hejushushang.util.FileUtils;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Kept so stopAllTask can cancel the load; handler case 95 clears it once the reply arrives.
     */
    GetMyProfileTask getMyProfileTask = null;

    /**
     * Set by saveMyProfile and cleared by handler case 96 or by stopAllTask.
     */
    ModifyProfileTask modifyProfileTask = null;
    
    private EditText etPhoneNum = null;

    private EditText etEmail = null;

    EditText etNickName = null;

    private EditText etID = null;

    EditText etBirthday = null;

    private RadioGroup rgGender = null;

    private RadioButton rbMale = null;

    private RadioButton rbFemail = null;

    EditText etIncomeRange = null;

    private TextView tvSave = null;

    private TextView tvModifyPhone = null;

    private TextView tvModifyEmail = null;

    /**
     * The server birthday is cut at the first space and only the part before it is shown, e.g.
     * "1990/5/3 00:00:00" becomes "1990/5/3".
     */
    private static final String BIRTHDAY_SEPERATER = " ";
    
    Context mContext = null;
    
    private TextView tv_profile_gender = null;
    
    /**
     * Result code expected back from ModifyPhoneEmailActivity; onActivityResult also passes it on
     * to this screen's own caller.
     */
    public static final int MODIFY_PHONE_SUCCESS = 1;
    
    public static final int MODIFY_EMAIL_SUCCESS = 2;

    /**
     * Captured once in initValue and used as "today" by dateListener and checkBirthday, so both
     * bounds are fixed at the time the screen opened.
     */
    Calendar nowCal = null;

    /**
     * Set whenever the picker returns a date, even a rejected one; checkBirthday validates only
     * while it is true and clears it after a pass.
     */
    Boolean birthdayClick = false;
    
    /**
     * Gender codes are both parsed from the server reply and sent back on save; "0" is sent when
     * neither button is checked.
     */
    private static final int GENDER_MAIL = 1;//男
    
    private static final int GENDER_FEMAIL = 2;//女
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTopBar and initView look up their views.
        setContentView(R.layout.my_profile);
        mContext = this;
        initTopBar();
        initView();
        // Runs last because the load reply calls setViewValue, which needs every field already
        // bound.
        initValue();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels outstanding tasks before the activity goes away, then releases the background
        // views.
        stopAllTask();
        destoryImageBackGround();
        super.onDestroy();
    }
    
    private void destoryImageBackGround()
    {
        VpAux.destroyView(this);
    }
    
    /**
     * 初始化标题栏
     */
    private void initTopBar()
    {
        TextView tvTopTittle = (TextView)findViewById(R.id.top_title_content);
        tvTopTittle.setText(R.string.top_my_profile);
        
        LinearLayout LinLayLeftAction = (LinearLayout)findViewById(R.id.linlay_topbar_left_action);
        LinLayLeftAction.setOnClickListener(this);
        LinLayLeftAction.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        
        etPhoneNum = (EditText)findViewById(R.id.et_profile_phoneno);
        etEmail = (EditText)findViewById(R.id.et_profile_email);
        etNickName = (EditText)findViewById(R.id.et_profile_nickname);
        etID = (EditText)findViewById(R.id.et_profile_id);
        etBirthday = (EditText)findViewById(R.id.et_profile_birthday);
        rgGender = (RadioGroup)findViewById(R.id.rg_profile_sex);
        rbMale = (RadioButton)findViewById(R.id.rb_profile_male);
        rbFemail = (RadioButton)findViewById(R.id.rb_profile_femail);
        etIncomeRange = (EditText)findViewById(R.id.et_profile_incomerange);
        tvSave = (TextView)findViewById(R.id.tv_profile_save);
        tvModifyPhone = (TextView)findViewById(R.id.tv_profile_modify_phone);
        tvModifyEmail = (TextView)findViewById(R.id.tv_profile_modify_email);
        tv_profile_gender = (TextView)findViewById(R.id.tv_profile_gender);
        
        // Both watchers filter typed text through FileUtils.stringFilter and keep the cursor in
        // place.
        etNickName.addTextChangedListener(mynickNameTextWatcher);
        etIncomeRange.addTextChangedListener(myincomTextWatcher);
               
        etBirthday.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvModifyPhone.setOnClickListener(this);
        tvModifyEmail.setOnClickListener(this);
        // Opens the date picker as soon as the field gains focus; a tap on a field that already
        // has focus goes through onClick instead.
        etBirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
          if(hasFocus)
           modifyBirthday();
         }
        });
        
    }

    /**
     * Reruns the filter on the whole nickname after each edit. If it removes characters, the text
     * is replaced and the cursor put at the position where the edit began; setText fires this
     * watcher again, and the second pass finds nothing to remove. Otherwise the cursor is placed
     * after inserted text or at the edit point for deletions. Example: "ab" plus "c" typed at 2
     * gives start 2, before 0, count 1, and text length 3, so the cursor goes to 3; deleting that
     * "c" gives start 2 equal to length 2, so it goes to 2.
     */
    TextWatcher mynickNameTextWatcher = new TextWatcher()
    {

        private int cou = 0;
        
        int selectionEnd = 0;
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String text = etNickName.getText().toString();
            String tmp = FileUtils.stringFilter(text);
            if (!text.equals(tmp) )  
            {
                etNickName.setText(tmp);  
                etNickName.setSelection(start);  
            }
            else
            {
                if(start < text.length())
                {
                    if(before > 0)
                    {
                        etNickName.setSelection(start);
                    }
                    else
                    {
                        etNickName.setSelection(start+count); 
                    }
                                      
                }else{
                    etNickName.setSelection(start);
                }
            }
            cou = etNickName.length();
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            
        }
    };
    
    /**
     * Same filtering and cursor rules as the nickname watcher, applied to the income range field.
     */
    TextWatcher myincomTextWatcher = new TextWatcher()
    {

        private int cou = 0;
        
        int selectionEnd = 0;
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String text = etIncomeRange.getText().toString();
            String tmp = FileUtils.stringFilter(text);
            if (!text.equals(tmp) )  
            {
                etIncomeRange.setText(tmp);  
                etIncomeRange.setSelection(start);  
            }
            else
            {
                if(start < text.length())
                {
                    if(before > 0)
                    {
                        etIncomeRange.setSelection(start);
                    }
                    else
                    {
                        etIncomeRange.setSelection(start+count); 
                    } 				
                }else{
                    etIncomeRange.setSelection(start);
                }
            }
            cou = etIncomeRange.length();
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
           
        }
    };

    /**
     * 初始化接口
     */
    private void initValue()
    {
        // The dialog stays up until the handler receives any message, which dismisses it first.
        ProgressDialogOperate.showProgressDialog(this, handler);
        // The task posts its reply to handler, which treats it as message code 95.
        getMyProfileTask = new GetMyProfileTask(MyProfileActivity.this, handler);
        getMyProfileTask.execute();
        nowCal = Calendar.getInstance();
    }

    /**
     * Each field is read in its own try block, so a missing key or bad value skips only that field
     * and leaves the rest filled. Empty values and the literal text "null" leave the field
     * unchanged. Gender is parsed as an integer: 1 checks male, 2 checks female, any other number
     * checks neither, and non-numeric text is caught.
     */
    final void setViewValue(JSONObject jo)
    {
        try
        {
            String phoneNum = jo.getString("phoneNumber");
            if (!"".equals(phoneNum) && !"null".equals(phoneNum))
            {
                etPhoneNum.setText(phoneNum);
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            String email = jo.getString("email");
            if (!"".equals(email) && !"null".equals(email))
            {
                etEmail.setText(email);
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            String nickName = jo.getString("nickname");
            if (!"".equals(nickName) && !"null".equals(nickName))
            {
                etNickName.setText(nickName);
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            String iD = jo.getString("passPort");
            if (!"".equals(iD) && !"null".equals(iD))
            {
                etID.setText(iD);
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            String birthday = jo.getString("birthday");
            if (!"".equals(birthday) && !"null".equals(birthday))
            {
                // Keeps only the text before the first space; modifyBirthday later expects the
                // result in "year/month/day" form.
                birthday = birthday.split(BIRTHDAY_SEPERATER)[0];
                etBirthday.setText(birthday);
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            String incomeRange = jo.getString("incomeRange");
            if (!"".equals(incomeRange) && !"null".equals(incomeRange))
            {
                etIncomeRange.setText(incomeRange);
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            String gender = jo.getString("gender");
            if (!"".equals(gender) && !"null".equals(gender))
            {
                if(Integer.parseInt(gender) == GENDER_MAIL)
                {
                    rbMale.setChecked(true);
                }
                else if(Integer.parseInt(gender) == GENDER_FEMAIL)
                {
                    rbFemail.setChecked(true);
                }
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Accepts a date whose year is after now minus 100 and not after now, and which falls strictly
     * before today; the picker month is zero-based like Calendar.MONTH, so they compare directly.
     * Example: if today is day 10 of month index 4 in year Y, Y/4/9 is accepted, Y/4/10 (today) is
     * rejected, Y-100 is rejected and Y-99 is accepted.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            birthdayClick = true;
            int yearTmp = nowCal.get(Calendar.YEAR);
            int monthTmp = nowCal.get(Calendar.MONTH);
            int dayTmp = nowCal.get(Calendar.DAY_OF_MONTH);
            
            if((year > yearTmp-100) 
                    && (year <= yearTmp) 
                    && (year != yearTmp || monthOfYear <= monthTmp)
                    && ( year != yearTmp || monthOfYear != monthTmp || dayOfMonth < dayTmp))
            {
                // Stored with a one-based month, so month index 4 is shown as 5; modifyBirthday
                // and checkBirthday rely on this form.
                etBirthday.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }
            else
            {
                String tmpStr = mContext.getString(R.string.profile_date_picker_err);
                Toast.makeText(mContext, tmpStr, Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    /**
     * Opens the picker at the date already in the field, or at today when the field is empty. Text
     * in the field is "year/month/day" with a one-based month, so month - 1 converts it; for today
     * the zero-based month is first raised by one so the same subtraction gives it back. Non-empty
     * text needs at least three slash-separated integers, or parseInt or the array index throws.
     */
    final void modifyBirthday()
    {
        Calendar aCalendar = Calendar.getInstance();
        int year = aCalendar.get(java.util.Calendar.YEAR);// 现在年份
        int month = aCalendar.get(java.util.Calendar.MONTH);// 现在月份
        int day = aCalendar.get(java.util.Calendar.DAY_OF_MONTH);

        String birthday = etBirthday.getText().toString().trim();
        
        if (!"".equals(birthday))
        {
            String[] bir_ss = birthday.split("/");
            year = Integer.parseInt(bir_ss[0]);
            month = Integer.parseInt(bir_ss[1]);
            day = Integer.parseInt(bir_ss[2]);
        }
        else
        {
            month++;
        }

        new DatePickerDialog(this, dateListener, year, (month - 1), day).show();
    }
    
    /**
     * Checks fields in display order and toasts a prompt naming the first empty one; returns true
     * only when all are filled and a gender button is checked.
     */
    private boolean checkControlData()
    {
        String upString = mContext.getString(R.string.please_input);
        String selString = mContext.getString(R.string.please_select);
        String tmpString = null;
        
        boolean ret = false;
        if(etPhoneNum.length() <= 0)
        {
            tmpString = upString + mContext.getString(R.string.text_phoneno);
            Toast.makeText(mContext, tmpString, Toast.LENGTH_SHORT).show();
        }
        else if(etEmail.length() <= 0)
        {
            tmpString = upString + mContext.getString(R.string.text_email);
            Toast.makeText(mContext, tmpString, Toast.LENGTH_SHORT).show();
        }
        else if(etNickName.length() <= 0)
        {
            tmpString = upString + mContext.getString(R.string.text_nickname);
            Toast.makeText(mContext, tmpString, Toast.LENGTH_SHORT).show();
        }
        else if(etID.length() <= 0)
        {
            tmpString = upString + mContext.getString(R.string.text_id);
            Toast.makeText(mContext, tmpString, Toast.LENGTH_SHORT).show();
        }
        else if(etBirthday.length() <= 0)
        {
            tmpString = selString + mContext.getString(R.string.text_birthday);
            Toast.makeText(mContext, tmpString, Toast.LENGTH_SHORT).show();
        }
        else if(etIncomeRange.length() <= 0)
        {
            tmpString = upString + mContext.getString(R.string.text_income_range);
            Toast.makeText(mContext, tmpString, Toast.LENGTH_SHORT).show();
        }
        else if(rbMale.isChecked() || rbFemail.isChecked())
        {
            ret = true;
        }
        else
        {
            tmpString = selString + mContext.getString(R.string.text_sex);
            Toast.makeText(mContext, tmpString, Toast.LENGTH_SHORT).show();
        }
       
        return ret; 
    }
    
    /**
     * Repeats the picker's bounds on the text in the field, but only after a date was picked. The
     * month here is one-based, so it is compared with monthTmp + 1. Example: today day 10 of month
     * index 4 in year Y; "Y/5/10" fails because day 10 >= 10, and "Y/5/9" passes. On failure it
     * returns early and leaves birthdayClick set, so the next save checks again.
     */
    private boolean checkBirthday()
    {
        boolean ret = true;
        if(birthdayClick)
        {
            String birthday = etBirthday.getText().toString().trim();
            // Prints the birthday text to standard output before parsing it.
            System.out.println("birthday  ="+birthday);
            if (!"".equals(birthday))
            {
                String[] bir_ss = birthday.split("/");
                int year2Check = Integer.parseInt(bir_ss[0]);
                int month2Check = Integer.parseInt(bir_ss[1]);
                int day2Check = Integer.parseInt(bir_ss[2]);
                
                int yearTmp = nowCal.get(Calendar.YEAR);
                int monthTmp = nowCal.get(Calendar.MONTH);
                int dayTmp = nowCal.get(Calendar.DAY_OF_MONTH);
                if((year2Check <= yearTmp-100) 
                    || (year2Check > yearTmp) 
                    || (year2Check == yearTmp && month2Check > monthTmp + 1)
                    || (year2Check == yearTmp && month2Check == monthTmp + 1 && day2Check >= dayTmp))
                {
                    return false;
                }
            }
            birthdayClick = false;
        }
        return ret; 
    }
    private void saveMyProfile()
    {
        // Read before the check so the same trimmed text is sent if the check passes.
        String birthday = etBirthday.getText().toString()
                .trim();
        
        if(false == checkBirthday())
        {
            String tmpStr = mContext.getString(R.string.profile_date_picker_err);
            Toast.makeText(mContext, tmpStr, Toast.LENGTH_SHORT).show();
        }
        else
        {
                // The handler dismisses this dialog when the save reply arrives as code 96.
                ProgressDialogOperate.showProgressDialog(this, handler);
                String id = etID.getText().toString().trim();
                
                String sex = "0";
                int genderCheckID = rgGender.getCheckedRadioButtonId();
                if(R.id.rb_profile_male == genderCheckID )
                {
                    sex = GENDER_MAIL +"";
                }
                else if(R.id.rb_profile_femail == genderCheckID)
                {
                    sex = GENDER_FEMAIL +"";
                }

                String incomeRange = etIncomeRange.getText().toString().trim();
                String nickName = etNickName.getText().toString().trim();

                // ModifyProfileTask receives the values in this order: id, sex, birthday, income
                // range, nickname. Phone and email are not sent from this screen.
                String[] modifyInfoArray = {id,sex,birthday,incomeRange,nickName};
                modifyProfileTask = new ModifyProfileTask(MyProfileActivity.this, handler);
                modifyProfileTask.execute(modifyInfoArray);
        }
    }

    /**
     * cancel(true) interrupts a running task; nulling the fields makes repeated calls do nothing.
     */
    final void stopAllTask()
    {
        if (getMyProfileTask != null)
        {
            getMyProfileTask.cancel(true);
            getMyProfileTask = null;
        }

        if (modifyProfileTask != null)
        {
            modifyProfileTask.cancel(true);
            modifyProfileTask = null;
        }
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Every message, including unhandled codes, closes the progress dialog first.
            ProgressDialogOperate.dismissProgressDialog();
            JSONObject obj;
            switch (msg.what)
            {
                // Load reply: only a "ResultCode" of "1000" fills the views from "Data"; any other
                // code or a null payload is ignored without a message.
                case 95:
                    getMyProfileTask = null;
                    try
                    {
                        if (null != msg.obj)
                        {
                            obj = new JSONObject(msg.obj.toString());
                            String resultCode = obj.getString("ResultCode");
                            if ("1000".equals(resultCode))
                            {
                                JSONObject jo = obj.getJSONObject("Data");
                                setViewValue(jo);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        // A reply that is not valid JSON or lacks the expected keys shows a format
                        // error and cancels both tasks.
                        e.printStackTrace();
                        Toast.makeText(mContext,
                                getString(R.string.data_format_error),
                                Toast.LENGTH_SHORT)
                                .show();
                        stopAllTask();
                    }
                    break;
                // Save reply: the server's "Message" is shown either way, and the screen closes
                // only on "1000".
                case 96:
                    modifyProfileTask = null;
                    try
                    {
                        if (null != msg.obj)
                        {
                            obj = new JSONObject(msg.obj.toString());
                            String resultCode = obj.getString("ResultCode");
                            if ("1000".equals(resultCode))
                            {
                                String tmpResultString = obj.getString("Message");
                                Toast.makeText(mContext, tmpResultString, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            else
                            {
                                String tmpResultString = obj.getString("Message");
                                Toast.makeText(mContext, tmpResultString, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(mContext,
                                getString(R.string.data_format_error),
                                Toast.LENGTH_SHORT)
                                .show();
                        stopAllTask();
                    }
                    break;
                // Code 0 shows the generic format error and cancels both tasks.
                case 0:
                    Toast.makeText(mContext,
                            getString(R.string.data_format_error),
                            Toast.LENGTH_SHORT)
                            .show();
                    stopAllTask();
                    break;
                // Code 155 only cancels both tasks; the dialog was already dismissed above.
                case 155:
                    stopAllTask();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Switches on resultCode rather than requestCode, because both phone and email launches use
     * request code 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)    
    {
        switch (resultCode)     
        {  
            case MODIFY_PHONE_SUCCESS: 
                // After a phone change this screen passes the same result to its own caller and
                // closes.
                setResult(MODIFY_PHONE_SUCCESS, new Intent());
                finish();
                 
                break;  
            case MODIFY_EMAIL_SUCCESS: 
                // An email result must carry extras with "modify_result"; the new address is
                // written straight into the email field.
                Bundle bundleExt = data.getExtras();  
                String modifyEmail = bundleExt.getString("modify_result");
                etEmail.setText(modifyEmail);
                break; 
        }
        // Called for every result, after the switch.
        super.onActivityResult(requestCode,resultCode, data);  
}

    
    /*
     * 点击事件监听
     */
    @Override
    public void onClick(View v)
    {
        Intent modifyEmailOrPhoneIntent; 
        Bundle bundle;
        // Both modify buttons open the same activity with "modify_type" set to 1 for phone or 2
        // for email, matching the result codes handled in onActivityResult.
        switch (v.getId())
        {
            case R.id.linlay_topbar_left_action:
                finish();
                break;

            case R.id.et_profile_birthday:
                modifyBirthday();
                break;

            case R.id.tv_profile_save:
                saveMyProfile();
                break;
                
            case R.id.tv_profile_modify_phone:
                modifyEmailOrPhoneIntent = new Intent(MyProfileActivity.this, ModifyPhoneEmailActivity.class);
                bundle = new Bundle();
                bundle.putInt("modify_type", 1);
                modifyEmailOrPhoneIntent.putExtras(bundle);
                startActivityForResult(modifyEmailOrPhoneIntent, 0);
                break;
                
            case R.id.tv_profile_modify_email:
                modifyEmailOrPhoneIntent = new Intent(MyProfileActivity.this, ModifyPhoneEmailActivity.class);
                bundle = new Bundle();
                bundle.putInt("modify_type", 2);
                modifyEmailOrPhoneIntent.putExtras(bundle);
                startActivityForResult(modifyEmailOrPhoneIntent, 0);
                break;
            default:
                break;
        }
    }
}
