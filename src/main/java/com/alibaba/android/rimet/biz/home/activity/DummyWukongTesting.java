/*
 * Test screen with three buttons, each tied to a text log whose result lines are colored green for
 * success and red for failure. A click clears all logs and disables its button. The contact button
 * also starts a ContactSyncTask, shared by two loadOrgNode callbacks that report through
 * LogListener. appendResult is the single sink: it re-enables the button, appends a formatted line
 * to the matching log, and recolors the whole log by matching the pattern over every line.
 * logBuilder is a scratch buffer that is empty between calls.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.rimet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ContactSyncDeptCallback;
import unnamed.ContactSyncEmployeeCallback;
import unnamed.ContactSyncTask;

public class DummyWukongTesting extends Activity {
    /**
     * Group 1 is the success or failure marker and group 2 whatever lies between the brackets.
     * Because "." does not cross newlines, each log line is matched on its own, and the greedy
     * ".*" runs to the last closing bracket on that line.
     */
    private final String resultPatternText = "(成功|失败)【(.*)】";
    private final Pattern resultPattern = Pattern.compile(resultPatternText);

    private Button meetingButton;
    private TextView meetingLogView;
    private Button contactButton;
    private TextView contactLogView;
    private Button dingButton;
    private TextView dingLogView;
    /**
     * Scratch buffer for building colored text. appendResult leaves it empty on return, so offsets
     * found in the log text equal offsets in the buffer.
     */
    private SpannableStringBuilder logBuilder = new SpannableStringBuilder();

    /**
     * 用于输出结果
     */
    public static interface ResultListener
    {
        void onSuccess(final int what, final String message);
        void onFailure(final int what, final String errorCode);
    }

    /**
     * What the contact checks (testing.ContactTesting) report each outcome to.
     */
    public static interface OperationListener
    {
        void onSuccess(final int what, final String message);
        void onError(final int what, final String message);
    }

    /**
     * Sends both outcomes to the contact log (type 1) whatever the what code is, using the message
     * or error code as the line's text.
     */
    final class LogListener implements ResultListener{

        @Override
        public void onSuccess(int what, String message) {
            appendResult(1, true, message);
        }

        @Override
        public void onFailure(int what, String errorCode) {
            appendResult(1, false, errorCode);
        }
    }
    private LogListener logListener = new LogListener();

    // 1: 通讯录, 2: 电话会议, 3: DING
    private void appendResult(final int type, final boolean success, final String message) {
        // Unknown types fall through to default and change nothing. The method touches views, so
        // it must run on the main thread.
        switch (type) {
            case 1:
            {
                // Undoes the setClickable(false) done on click, so the button can start another
                // run.
                contactButton.setClickable(true);

                // The previous log is read back as plain text, losing its colors. That is why the
                // whole log, not just the new line, is matched and colored again below.
                final String oldLog = contactLogView.getText().toString();
                final String newlog;
                if (success) {
                    newlog = String.format("成功【通讯录】: %s",message);
                } else {
                    newlog = String.format("失败【通讯录】: %s",message);
                }
                // An empty log still gets the separator, so the text starts with a newline.
                // Example: an empty log and success message "ok" give "\n成功【通讯录】: ok". The match
                // runs from offset 1 to 8, so those seven characters turn green.
                final String feedback = oldLog + "\n" + newlog;

                // The buffer was empty before this append, so its offsets equal those in feedback.
                // That is what lets m.start() and m.end() serve directly as span positions.
                logBuilder.append(feedback);

                Matcher m = resultPattern.matcher(feedback);
                while (m.find())
                {
                    final String logpartition = m.group();
                    if (logpartition.contains("成功"))
                    {
                        final int color = getResources().getColor(R.color.green_base_color);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        // With EXCLUSIVE_INCLUSIVE, text inserted at the span's end takes its
                        // color but text inserted at its start does not.
                        logBuilder.setSpan(colorSpan,m.start(),m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    else if (logpartition.contains("失败"))
                    {
                        final int color = getResources().getColor(R.color.red_base_color);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        logBuilder.setSpan(colorSpan,m.start(),m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                // The buffer is cleared right after being shown so the next call starts again at
                // offset 0.
                contactLogView.setText(logBuilder);
                logBuilder.clear();
                break;
            }
            // Same steps as case 1, applied to the meeting log, button and label.
            case 2:
            {
                meetingButton.setClickable(true);

                final String oldLog = meetingLogView.getText().toString();
                final String newlog;
                if (success) {
                    newlog = String.format("成功【电话会议】: %s",message);
                } else {
                    newlog = String.format("失败【电话会议】: %s",message);
                }
                final String feedback = oldLog + "\n" + newlog;

                logBuilder.append(feedback);

                Matcher m = resultPattern.matcher(feedback);
                while (m.find())
                {
                    final String logpartition = m.group();
                    if (logpartition.contains("成功"))
                    {
                        final int color = getResources().getColor(R.color.green_base_color);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        logBuilder.setSpan(colorSpan,m.start(),m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    else if (logpartition.contains("失败"))
                    {
                        final int color = getResources().getColor(R.color.red_base_color);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        logBuilder.setSpan(colorSpan,m.start(),m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                meetingLogView.setText(logBuilder);
                logBuilder.clear();
                break;
            }
            // Same steps again, for the third log and button.
            case 3:
            {
                dingButton.setClickable(true);

                final String oldLog = dingLogView.getText().toString();
                final String newlog;
                if (success) {
                    newlog = String.format("成功【DING】: %s",message);
                } else {
                    newlog = String.format("失败【DING】: %s",message);
                }
                final String feedback = oldLog + "\n" + newlog;

                logBuilder.append(feedback);

                Matcher m = resultPattern.matcher(feedback);
                while (m.find())
                {
                    final String logpartition = m.group();
                    if (logpartition.contains("成功"))
                    {
                        final int color = getResources().getColor(R.color.green_base_color);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        logBuilder.setSpan(colorSpan,m.start(),m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    else if (logpartition.contains("失败"))
                    {
                        final int color = getResources().getColor(R.color.red_base_color);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                        logBuilder.setSpan(colorSpan,m.start(),m.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                dingLogView.setText(logBuilder);
                logBuilder.clear();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_wukong_testing);

        // The log views are looked up at the end of onCreate. The click handlers use them only
        // after onCreate has returned, when the fields are set.
        contactButton = (Button) findViewById(R.id.contact_button);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLogViews();

                // 点击后, 立即禁止按钮
                contactButton.setClickable(false);
                // 清空原有输出
                final String logs = "";
                contactLogView.setText(logs);

                // One task object is handed to both callbacks below and reports through
                // logListener.
                ContactSyncTask task = new ContactSyncTask(logListener);
                try {
                    // 读取部门的
                    final long deptId = task.deptId;
                    // Department and employee nodes are requested one after the other, using the
                    // ids held by the task; each result goes to its own callback.
                    ContactInterface.getInstance().loadOrgNode("",deptId, new ContactSyncDeptCallback(task));

                    // 读取员工
                    final long employeeId = task.employeeId;
                    ContactInterface.getInstance().loadOrgNode("",employeeId,new ContactSyncEmployeeCallback(task));

                    String deptName = String.valueOf(task.deptName);
                    int type  = OrgNodeItemObject.NodeType.DEPT.ordinal();
                    String userName = String.valueOf(task.employeeName);
                    int usertype = OrgNodeItemObject.NodeType.EMPLOYEE.ordinal();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        meetingButton = (Button) findViewById(R.id.meeting_button);
        meetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        dingButton = (Button) findViewById(R.id.ding_button);
        dingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within this class, only appendResult(3, …) makes this button clickable again.
                clearLogViews();

                // 点击后, 立即禁止按钮
                dingButton.setClickable(false);
                // 清空原有输出
                final String logs = "";
                dingLogView.setText(logs);
            }
        });

        meetingLogView = (TextView) findViewById(R.id.meeting_log_view);
        contactLogView = (TextView) findViewById(R.id.contact_log_view);
        dingLogView = (TextView) findViewById(R.id.ding_log_view);
    }

    /**
     * Passing null leaves each TextView empty, which appendResult later reads back as an empty
     * string.
     */
    private void clearLogViews()
    {

        meetingLogView.setText(null);
        contactLogView.setText(null);
        dingLogView.setText(null);
    }
}
