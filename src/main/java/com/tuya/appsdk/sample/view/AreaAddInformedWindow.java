/*
 * Shows a modal dialog that asks for a name and passes it to a PeriodListener. A name is rejected
 * with a toast if it is empty or exactly matches an entry given through setHavedNameList;
 * otherwise refreshListener gets it and the dialog closes. Cancel calls closeListener instead.
 * Title, default text and input type are kept in fields, so the setters can run before onCreate
 * builds the views, and onCreate then applies them.
 */
package com.tuya.appsdk.sample.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tuya.appsdk.sample.R;

import java.util.ArrayList;

public class AreaAddInformedWindow extends Dialog implements View.OnClickListener {

    private TextView confirmBtn;
    private TextView cancelBtn;
    private EditText areaNameEt;
    private Context context;
    private PeriodListener listener;
    private String areaName = "";
    private String defaultName = "";
    /**
     * Names the confirm button refuses. setHavedNameList copies the entries into this list, so
     * later changes to the caller's list have no effect here.
     */
    private ArrayList<String> havedNameList = new ArrayList<String>();
    private String title;
    /**
     * Only "text", "int" and "float" are recognised, in any letter case. Any other value leaves
     * the field's current input type unchanged.
     */
    private String strEditType = "text";//字段类型

    private TextView titleTv;

    public AreaAddInformedWindow(Context context) {
        super(context);
        this.context = context;
    }

    public AreaAddInformedWindow(Context context, int themeResId, PeriodListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    public AreaAddInformedWindow(Context context, int themeResId, String title, PeriodListener listener, String name) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.defaultName = name;
        this.title = title;
    }

    public void setHavedNameList(ArrayList<String> arrayList) {
        havedNameList.clear();
        havedNameList.addAll(arrayList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_area_add_informed);

        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        areaNameEt = findViewById(R.id.areaName);
        titleTv = findViewById(R.id.dialog_title);
        titleTv.setText(title);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        areaNameEt.setText(defaultName);
        // The cursor is moved to the end only for names shorter than 30 characters. For example,
        // "Kitchen" puts it at position 7, while a longer name keeps the position that setText
        // left.
        if (defaultName != null && defaultName.length() < 30) {
            areaNameEt.setSelection(defaultName.length());// 将光标移至文字末尾
        }

        // The back key cannot close the dialog, so it closes through one of the two buttons.
        setCancelable(false);

        // This is repeated here because a setEditType call made before the dialog was shown found
        // no EditText to update.
        checkType();

        areaNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // The text is not trimmed, so a name of only spaces counts as non-empty.
                areaName = areaNameEt.getText().toString();//区域名
                boolean nameExists = false;
                // The comparison is exact and case-sensitive. With the list ["Kitchen"], the input
                // "kitchen" is accepted.
                for (String existingName : havedNameList) {
                    if (existingName.equals(areaName)) {
                        nameExists = true;
                        break;
                    }
                }
                // On a duplicate or empty name the dialog stays open and the listener is not
                // called.
                if (nameExists) {
                    Toast.makeText(context, context.getString(R.string.mingcheng_yi_chungzai), Toast.LENGTH_SHORT).show();
                } else {
                    if (!areaName.equals("")) {
                        // The context-only constructor leaves no listener, and the dialog then
                        // just closes.
                        if (listener != null) listener.refreshListener(areaName);
                        dismiss();
                    } else {
                        Toast.makeText(context, context.getString(R.string.mingcheng_bu_kong), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.cancel_btn:
                if (listener != null) listener.closeListener();
                dismiss();
                break;
        }
    }


    public interface PeriodListener {
        public void refreshListener(String areaName);

        public void closeListener();
    }


    /**
     * Stores the values for onCreate. If the views already exist, it also updates them directly,
     * but it does not move the cursor.
     */
    public void setTitleAndValue(String title, String defaultName) {
        this.title = title;
        this.defaultName = defaultName;
        if (titleTv != null && areaNameEt != null) {
            titleTv.setText(title);
            areaNameEt.setText(defaultName);
        }
    }

    public void setEditType(String strEditType) {
        this.strEditType = strEditType;
        checkType();
    }

    private void checkType() {
        if (areaNameEt == null) {
            return;
        }

        if (strEditType.equalsIgnoreCase("text")) {//text
            areaNameEt.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (strEditType.equalsIgnoreCase("int")) {//int
            areaNameEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (strEditType.equalsIgnoreCase("float")) { //float
            // The decimal flag is added to the number class so that a decimal point can be typed.
            areaNameEt.setInputType(
                    InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
    }
}
