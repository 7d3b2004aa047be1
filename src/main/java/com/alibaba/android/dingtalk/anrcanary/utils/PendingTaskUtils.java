/*
 * Walks the pending messages of a MessageQueue through reflection, starting from the queue's head
 * field and following each message's private next link. The walk produces either a list of
 * PendingTaskInfo snapshots or just a count. Both walks lock the queue object, the monitor
 * Android's MessageQueue holds while it changes its list, so the chain cannot change mid-walk.
 * Both walks share the reflected next field, which is looked up once and cached statically. When
 * the head or the field cannot be read, the result is an empty list or 0.
 */
package com.alibaba.android.dingtalk.anrcanary.utils;

import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.reflect.ReflectUtils;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PendingTaskUtils {

   /**
    * Holds Message.next once found; it stays null after a failed lookup, so each later call
    * retries the lookup.
    */
   private static Field nextField;

   /**
    * 收集消息队列中待处理的消息，maxLimit <= 0 时不限制数量
    */
   public static List<PendingTaskInfo> collect(MessageQueue queue, int maxLimit) {
      if (queue == null) {
         return Collections.emptyList();
      }

      synchronized (queue) { // NOTE：主线程同步
         // The head message is read by reflection; it is null when the queue is empty or the read
         // fails.
         Message msg =
            (Message) ReflectUtils.getWithoutThrow(MessageQueue.class, "mMessages", queue);
         if (msg == null) {
            return Collections.emptyList();
         }

         final Field fNext = getNextField();

         if (fNext == null) {
            return Collections.emptyList();
         }

         List<PendingTaskInfo> taskList = new ArrayList<>();
         // One timestamp is shared by every entry, so all entries are measured against the same
         // moment.
         long now = SystemClock.uptimeMillis();
         int count = 0;
         // A maxLimit of 0 or less means no cap; for example, a maxLimit of 3 with 5 queued
         // messages gives positions 0, 1 and 2.
         while (msg != null && (maxLimit <= 0 || count < maxLimit)) {
            taskList.add(createPendingTaskInfo(count, msg, now));
            try {
               // On an access failure the error is logged and the loop ends, keeping the messages
               // gathered so far.
               msg = (Message)fNext.get(msg);
            } catch (IllegalAccessException e) {
               ACLog.e("[PendingTaskCollect]", e);
               msg = null;
            }
            count++;
         }
         return taskList;
      }
   }

   public static PendingTaskInfo createPendingTaskInfo(int pos, Message msg, long now) {
      // copyFrom does not carry target, callback or when, so those are read from the original
      // message and passed separately.
      Message copy = new Message();
      copy.copyFrom(msg);

      long postWhen = msg.getWhen();
      // A non-positive when, such as that of a message posted to the front of the queue, is
      // replaced by now.
      if (postWhen <= 0) {
         postWhen = now;
      }

      return new PendingTaskInfo(pos, now, postWhen, msg.getTarget(), msg.getCallback(), copy);
   }

   public static int getMessageQueueSize(MessageQueue queue) {
      if (queue == null) {
         return 0;
      }

      synchronized (queue) { // NOTE：主线程同步
         Message msg =
            (Message) ReflectUtils.getWithoutThrow(MessageQueue.class, "mMessages", queue);
         if (msg == null) {
            return 0;
         }

         final Field fNext = getNextField();
         if (fNext == null) {
            return 0;
         }

         // This is the same walk as collect, but with no cap and no snapshots.
         int count = 0;
         while (msg != null) {
            count++;
            try {
               msg = (Message)fNext.get(msg);
            } catch (IllegalAccessException e) {
               ACLog.e("[MessageQueueSize]", e);
               msg = null;
            }
         }
         return count;
      }
   }

   public static Field getNextField() {
      // Double-checked lookup: the second check under the class lock keeps racing threads from
      // repeating the reflection.
      if (nextField == null) {
         synchronized (PendingTaskUtils.class) {
            if (nextField == null) {
               try {
                  Field fNext = Message.class.getDeclaredField("next");
                  // next is not public, so access must be forced before get() can read it.
                  fNext.setAccessible(true);
                  nextField = fNext;
               } catch (NoSuchFieldException e) {
                  ACLog.e("[PendingTaskDump]", e);
               }
            }
         }
      }
      return nextField;
   }

}
