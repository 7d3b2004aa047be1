/*
 * Reads CPU time snapshots for the current process from the Linux /proc filesystem. parseProcStat
 * turns one stat file into a ThreadTimeInfo. The other methods point it at the process stat file,
 * at the main thread's task stat file, or at every entry under the task directory, which are
 * collected by thread id into a SparseArray. Failures give null or an empty array instead of an
 * exception.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACFileUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ThreadTimeInfo;

import java.io.File;

public class CPUTimeUtils {
    /**
     * An invalid pid or a missing directory is only logged. listFiles then returns null, which
     * getThreadTimeArray treats as having no threads.
     */
    private static File[] listTaskFiles(int pid) {
        if (pid < 0) {
            ACLog.e("pid must greater than 0, pid = " + pid);
        }
        File taskDir = new File("/proc/" + pid + "/task");
        if (!taskDir.exists()) {
            ACLog.e("pid is illegal, no process with pid " + pid);
        }
        return taskDir.listFiles();
    }

    public static ThreadTimeInfo parseProcStat(File statFile) {
        if (statFile == null || !statFile.exists()) {
            ACLog.i("proc stat File not found! statFile=" + statFile);
            return null;
        }
        try {
            String line = ACFileUtils.readFile(statFile, "UTF-8");
            if(TextUtils.isEmpty(line))
                return null;
            ThreadTimeInfo dataItem = new ThreadTimeInfo();
            int firstSpaceIndex = line.indexOf(' ');
            if (firstSpaceIndex < 0)
                return null;
            //获取进程pid或者线程id
            dataItem.tid = Integer.parseInt(line.substring(0, firstSpaceIndex));
            // The name is taken between the first '(' and the last ')'. A thread name that itself
            // contains parentheses therefore stays whole and does not shift the later fields.
            int leftBracketIndex = line.indexOf('(');
            int rightBracketIndex = line.lastIndexOf(')');
            if (leftBracketIndex < 0 || rightBracketIndex < 0)
                return null;
            //获取进程名称或线程名
            if (dataItem.tid == android.os.Process.myPid()) //表示是进程
                dataItem.tName = "main";
            else
                dataItem.tName = line.substring(leftBracketIndex + 1, rightBracketIndex);
            String subLine = line.substring(rightBracketIndex + 1).trim();
            // Fields after the name are indexed from the state field as 0. Indexes 11 to 14 are
            // utime, stime, cutime and cstime in clock ticks, so fewer than 15 fields rejects the
            // line.
            String[] statArray = subLine.split(" ");
            //按照space去分割，如果分割出来的数组元素小于15，则返回
            if (statArray.length < 15)
                return null;
            //获取线程运行状态
            dataItem.stat = statArray[0];
            dataItem.utime = Long.parseLong(statArray[11]);
            dataItem.stime = Long.parseLong(statArray[12]);
            dataItem.cutime = Long.parseLong(statArray[13]);
            dataItem.cstime = Long.parseLong(statArray[14]);
            return dataItem;
        } catch (Throwable e) {
            ACLog.e(e.getLocalizedMessage(), e);
            return null;
        }
    }

    /**
     * 获取目标进程的运行时间
     */
    public static ThreadTimeInfo getProcessCPUTime() {
        int pid = android.os.Process.myPid();
        File procStatFile = new File("/proc/" + pid + "/stat");
        if (!procStatFile.exists()) {
            ACLog.e("no stat file with pid " + pid);
            return null;
        }
        return parseProcStat(procStatFile);
    }

    /**
     * 获取主线程CPU时间信息快照
     */
    public static ThreadTimeInfo getMainThreadTimeInfo() {
        int pid = android.os.Process.myPid(); //获取进程pid
        File mainThreadStatFile = new File("/proc/" + pid + "/task/" + pid,"stat");
        return parseProcStat(mainThreadStatFile);
    }

    /**
     * 获取所有存活线程cpu信息
     */
    public static SparseArray<ThreadTimeInfo> getThreadTimeArray() {
        // Threads whose stat file cannot be read or parsed are skipped, so the array may be empty.
        SparseArray<ThreadTimeInfo> threadTimeArray = new SparseArray<ThreadTimeInfo>();

        int processId = android.os.Process.myPid();
        File[] taskFiles = listTaskFiles(processId);
        if (taskFiles != null) {
            for (File taskFile : taskFiles) {
                ThreadTimeInfo threadTime = parseProcStat(new File(taskFile, "stat"));
                if (threadTime != null) {
                    threadTimeArray.put(threadTime.tid, threadTime);
                }
            }
        }
        return threadTimeArray;
    }
}
