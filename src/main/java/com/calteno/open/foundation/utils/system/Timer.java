/*
 * Runs registered runnables on the main thread once after a delay or repeatedly, keyed by each
 * config's id, which doubles as the Message.what value. Every schedule call first removes pending
 * messages for that id, so only the newest request stays queued. A repeating message carries a
 * marker in arg1, and after its runnable runs the handler queues the next run that many
 * milliseconds later.
 */
package com.calteno.open.foundation.utils.system;

import android.os.Looper;
import android.os.Message;

import com.calteno.open.foundation.utils.os.HandlerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 时间帮助
 * 
 */
public class Timer {

	private final HandlerEx handler;

	/**
	 * When ids are duplicated, findConfig returns the first config added.
	 */
	private final List<IConfig> configs = new ArrayList<IConfig>();

	public Timer(IConfig... configs) {

		// Built on the main looper, so runnables run on the main thread whatever thread schedules
		// them.
		handler = new HandlerEx(Timer.class.getName(), Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Ids with no registered config are ignored.
				IConfig config = findConfig(msg.what);
				if (config == null) {
					return;
				}
				config.getRunnable().run();

				// arg1 marks a repeating message
				if (9527 == msg.arg1) {
					schedule(msg.what, true, true);
				}
			}
		};

		for (IConfig c : configs) {
			// Zero or negative ids are rejected in the constructor, before later configs are
			// added.
			if (c.getId() <= 0) {
				throw new RuntimeException("id must greater than 0.");
			}

			this.configs.add(c);
		}
	}

	/**
	 * For example, doRepeat(5) with getTime() of 1000 runs once right away, then again every 1000
	 * ms after each run ends.
	 */
	private void schedule(final int cmd, final boolean post_delayed, final boolean repeat) {
		handler.removeMessages(cmd);
		if (repeat) {
			Message msg = Message.obtain();
			msg.what = cmd;
			if (repeat) {
				msg.arg1 = 9527;
			}
			// If no config matches, nothing is sent, but earlier messages for the id are already
			// removed.
			if (post_delayed) {
				IConfig config = findConfig(cmd);
				if (config != null) {
					handler.sendMessageDelayed(msg, config.getTime());
				}
			} else {
				handler.sendMessage(msg);
			}
		} else {
			IConfig config = findConfig(cmd);
			if (config != null) {
				// The empty message has arg1 0, so the handler runs it once and does not
				// reschedule.
				handler.sendEmptyMessageDelayed(cmd, config.getTime());
			}
		}
	}

	private IConfig findConfig(int id) {
		IConfig t = null;
		for (IConfig c : configs) {
			if (id == c.getId()) {
				t = c;
				break;
			}
		}

		return t;
	}

	/**
	 * 延迟启动
	 * 
	 * @param id
	 */
	public void doDelay(int id) {
		schedule(id, true, false);
	}

	/**
	 * 定时启动
	 * 
	 * @param id
	 */
	public void doRepeat(int id) {
		schedule(id, false, true);
	}

	/**
	 * 延迟定时启动
	 * 
	 * @param id
	 */
	public void doRepeatWithDelay(int id) {
		schedule(id, true, true);
	}

	public void stop(int id) {
		handler.removeMessages(id);
	}

	/**
	 * 停止所有
	 */
	public void stopAll() {
		// Clears only registered ids; other messages on the handler remain.
		for (IConfig c : configs) {
			handler.removeMessages(c.getId());
		}
	}

	public interface IConfig {

		public int getId();

		public int getTime();

		public Runnable getRunnable();

	}

}
