/*
 * Each run posts this task again on service.handler after service.delayMillis, so once posted it
 * repeats.
 */
package com.talmelin.smile.framework;

/**
 * 浮动窗口定时任务：每隔delayMillis重新投递自己
 */
class FloatTask implements Runnable {

	final FloatService service;

	FloatTask(FloatService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.handler.postDelayed(this, service.delayMillis);
	}
}
