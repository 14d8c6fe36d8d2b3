/*
 * Collects received MessageBean frames in arrival order and checks them as one multi-frame
 * feature: whether any frames exist, whether neighbouring frames agree on FRAME_TOTAL with
 * FRAME_COUNT rising by one, and whether the last frame closes the set. Alongside the list it
 * keeps a cursor over frames (currentPak), a per-frame attempt counter (currentTimes) and a
 * separate operation counter. next() advances the cursor and resets attempts, while isMAX and
 * isOperationMax compare the counters with their limits of 3. clear() and reset() rewind the
 * cursor and attempts but never touch operation_times.
 */
package com.elterio.message;

import java.util.ArrayList;

public class PackageBean {
	private ArrayList<MessageBean> messages;
	private int currentPak;
	private int currentTimes;
	private int operation_times;

	public PackageBean() {
		this.messages = new ArrayList<MessageBean>();
		this.operation_times = 0;
		this.currentPak = 0;
		this.currentTimes = 0;

	}

	private int MAX_TIMES = 3;
	private int MAX_OPERATION_TIMES = 3;

	/**
	 * Moves the cursor and clears attempts, then returns true while the new index still points at
	 * a frame; with 3 frames, calls starting from 0 give true, true, false (index 3).
	 */
	public boolean next() {
		this.currentPak++;
		this.currentTimes = 0;
		return currentPak < getCounts();
	}

	public void addCount() {
		this.currentTimes++;
	}

	public void countOpera() {
		this.operation_times++;
	}

	public int getTimes() {
		return this.currentTimes;
	}

	/**
	 * True once addCount has run 3 times since the last next, reset, clear or finishing isFinish.
	 */
	public boolean isMAX() {
		return this.currentTimes >= this.MAX_TIMES;
	}

	public boolean isOperationMax() {
		return operation_times >= MAX_OPERATION_TIMES;
	}

	/**
	 * Asks without moving the cursor: true only when a frame follows the current one, so with 3
	 * frames it is false at index 2.
	 */
	public boolean hasNext() {
		return this.currentPak < getCounts() - 1;
	}

	/**
	 * Detects the cursor sitting one past the last frame, where next leaves it after the final
	 * frame, and rewinds cursor and attempts, so a true result also resets state.
	 */
	public boolean isFinish() {
		if (this.currentPak == getCounts()) {
			this.currentPak = 0;
			this.currentTimes = 0;
			return true;
		} else {
			return false;

		}
	}

	public int getCounts() {
		return messages.size();
	}

	/*
	 * 是否多包
	 */
	public boolean isMultiple() {
		if (hasFeatrue()) {
			return getCounts() > 1;
		}
		return false;
	}

	/*
	 * 是否有特征
	 */
	public boolean hasFeatrue() {
		return getCounts() > 0;
	}

	/*
	 * 帧计数是否连续
	 */
	public boolean isContinue() {
		// With several frames, every neighbouring pair must share FRAME_TOTAL and have counts
		// rising by exactly one (2,3,4 passes, 2,4 fails), though the first count may be any
		// value; a lone frame must have count 0; an empty list gives false.
		if (hasFeatrue()) {
			if (isMultiple()) {
				for (int i = 0; i < this.getCounts() - 1; i++) {
					if (this.messages.get(i).getFRAME_TOTAL_INT() != this.messages
							.get(i + 1).getFRAME_TOTAL_INT()) {
						return false;
					}
					if (this.messages.get(i).getFRAME_COUNT_INT() + 1 != this.messages
							.get(i + 1).getFRAME_COUNT_INT()) {
						return false;
					}
				}
				return true;
			} else {
				return this.messages.get(0).getFRAME_COUNT_INT() == 0;
			}
		} else {
			return false;
		}
	}

	/*
	 * 返回数据内容区真实特征值
	 */
	public String getReal() {
		String s = "";
		for (int i = 0; i < this.getCounts(); i++) {
			s = s + this.messages.get(i).getDATA();
		}
		return s;
	}

	/*
	 * 返回特征总帧数
	 */
	public int getFrame_total_INT() {
		// FRAME_TOTAL of the first frame is read as hex, so "0A" gives 10; an empty list throws
		// IndexOutOfBoundsException.
		return Integer.parseInt(this.messages.get(0).getFRAME_TOTAL(), 16);
	}

	/*
	 * 返回最后一帧帧计数
	 */
	public int getLastFrame_count_INT() {
		return Integer.parseInt(
				this.messages.get(this.getCounts() - 1).getFRAME_COUNT(), 16);

	}

	/*
	 * 获取指令控制区
	 */
	public String getLastRsctl() {
		return this.messages.get(this.getCounts() - 1).getRSCTL();
	}

	/*
	 * 清空所有元素
	 */
	public void clear() {
		this.currentPak = 0;
		this.currentTimes = 0;
		this.messages.clear();
	}

	/*
	 * 重置坐标
	 */
	public void reset() {
		this.currentPak = 0;
		this.currentTimes = 0;
	}

	/**
	 * Complete when the last frame's zero-based count equals total minus one: total "03" with last
	 * count "02" gives 3-1 == 2, true. Frames in between are not checked here; isContinue does
	 * that.
	 */
	public boolean isRevDone() {
		if (hasFeatrue()) {
			if (getFrame_total_INT() - 1 == getLastFrame_count_INT()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (MessageBean mb : this.messages) {
			sb.append("[" + mb + "] ");

		}
		return sb.toString();
	}

	public void add(MessageBean mb) {
		this.messages.add(mb);

	}

	public String getMessage(int index) {
		return this.messages.get(index).toString();

	}

	public MessageBean getItem(int i) {
		return this.messages.get(i);
	}

	public int getCurrentPak() {
		return this.currentPak;
	}

}
